/*
 * Builds and posts the game's status-bar notifications, with one static method per kind: a plain
 * text one, an unfinished-game reminder, and four that fill a RemoteViews layout with a level or
 * game-mode value. Each method builds with NotificationCompat.Builder and sets a tap intent from
 * UnityPlayerActivity.createIntentFromNtf. Every method except the plain one also sets a delete
 * intent from NotificationBroadcastReceiver. Each then posts with the fixed id 211, so a new
 * notification replaces whichever one is on screen. Two methods also send an analytics event after
 * posting.
 */
package com.fenvidor.puzzle.game.connect.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.NotificationCompat;
import android.text.Html;
import android.util.Pair;
import android.widget.RemoteViews;

import com.woldlink.game.connect.R;
import com.fenvidor.puzzle.game.connect.UnityPlayerActivity;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;

public class GameNotifier {
    /**
     * Posts a plain title-and-text notification. notifyId is the category: it picks the large icon
     * and goes with modeIndex into the tap intent. Unlike the other methods it sets no delete
     * intent, so a swipe-away triggers no broadcast.
     */
    public static void showCustomNotification(Context context, String contentText, int notifyId, int iconId, int modeIndex) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_daily_challenge);
        // Only the new-mode type uses the caller's iconId as the large icon. Every other type gets the same
        // fixed resource and ignores iconId.
        Bitmap largeIcon = BitmapFactory.decodeResource(
                context.getResources(), notifyId != UserNotificationManager.NTF_CATEGORY_NEW_MODE ? com.facebook.ads.R.color.common_google_signin_btn_text_dark : iconId);
        builder.setLargeIcon(largeIcon);
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(contentText);
        // Request code 0 with FLAG_UPDATE_CURRENT means that when an equal pending intent already
        // exists, its extras are replaced by this intent's extras and no second one is created.
        builder.setContentIntent(PendingIntent.getActivity(context, 0,
                UnityPlayerActivity.createIntentFromNtf(context, notifyId, modeIndex),
                PendingIntent.FLAG_UPDATE_CURRENT));
        Notification n = builder.build();
        // Lights and maximum priority are written onto the Notification after build(), so they
        // override whatever the builder produced.
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.priority = Notification.PRIORITY_MAX;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(211, n);
    }

    public static void showUnfinishedGameNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_daily_challenge);
        Bitmap largeIcon = BitmapFactory.decodeResource(
                context.getResources(), com.facebook.ads.R.color.common_google_signin_btn_text_dark);
        builder.setLargeIcon(largeIcon);
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.daily_unfinished_desc));
        // Passes -1 for modeIndex, as the status, unlock and beyond methods also do.
        builder.setContentIntent(PendingIntent.getActivity(context, 0,
                UnityPlayerActivity.createIntentFromNtf(context, UserNotificationManager.NTF_CATEGORY_UNFINISHED, -1),
                PendingIntent.FLAG_UPDATE_CURRENT));
        // The delete intent is tagged with the same category constant as the tap intent.
        builder.setDeleteIntent(NotificationBroadcastReceiver.createDeleteIntent(context, UserNotificationManager.NTF_CATEGORY_UNFINISHED));
        Notification n = builder.build();
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.priority = Notification.PRIORITY_MAX;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(211, n);
        // The event is sent only after notify() has returned.
        AnalyticsHelper.getInstance(context).sendEvent("unfinished_game", "notification", "show");
    }

    /**
     * Title text is the level formatted into a string resource and parsed with Html.fromHtml, so
     * the resource may carry inline markup. No large icon or lights are set here.
     */
    public static void showStatusNotification(Context context, int notifyId, int level, int modeIndex) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_daily_challenge);
        builder.setAutoCancel(true);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_status_info);
        contentView.setTextViewText(R.id.title, Html.fromHtml(context.getString(R.string.text_notify_normal_status_title, String.valueOf(level))));

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                UnityPlayerActivity.createIntentFromNtf(context, notifyId, -1),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(NotificationBroadcastReceiver.createDeleteIntent(context, notifyId));

        builder.setContent(contentView);
        builder.setContentIntent(contentIntent);

        Notification n = builder.build();
        n.priority = Notification.PRIORITY_MAX;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(211, n);
    }

    public static void showUnlockNotification(Context context, int notifyId, int level) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_daily_challenge);
        builder.setAutoCancel(true);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_unlock);
        // The progress bar has a fixed maximum of 30 and is not indeterminate, so level 15 fills
        // half of it.
        contentView.setProgressBar(R.id.progress_level, 30, level, false);
        contentView.setTextViewText(R.id.text_level, context.getString(R.string.text_notify_unlock_level, level));

        builder.setContent(contentView);

        builder.setContentIntent(PendingIntent.getActivity(context, 0,
                UnityPlayerActivity.createIntentFromNtf(context, notifyId, -1),
                PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setDeleteIntent(NotificationBroadcastReceiver.createDeleteIntent(context, notifyId));

        Notification n = builder.build();
        n.priority = Notification.PRIORITY_MAX;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(211, n);
    }

    /**
     * The percent text falls as the level rises, and the level shown is the caller's level plus 5.
     */
    public static void showBeyondNotification(Context context, int notifyId, int level) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_daily_challenge);
        builder.setAutoCancel(true);

        // From here on level is the shifted value, used both in the formula and in the level text
        // below.
        level += 5;
        // Computes v = 10 * ((300 - level) / 260)^3 + 1 with the shifted level. Level 40 gives
        // base 1 and v = 11. Level 170 gives base 0.5, cube 0.125 and v = 2.25. Level 300 gives v
        // = 1. Past 300 the base turns negative and v drops below 1.
        float progress_val = (300.0f - level) / 260.0f;
        // Multiplying by its own square cubes the value.
        progress_val *= progress_val * progress_val;
        progress_val *= 10;
        float v = progress_val + 1;
        String text_val;
        // Values under 9.5 keep one decimal, so 2.25 prints as 2.3 under the formatter's half-up
        // rounding. Larger values drop the fraction, so 11 stays 11. String.format uses the
        // default locale, so the decimal separator follows the device language.
        if (v < 9.5f) {
            text_val = String.format("%.1f", v);
        } else {
            text_val = String.format("%.0f", v);
        }
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_beyond);
        // The percent sign is appended to the number before it is formatted into the resource.
        contentView.setTextViewText(R.id.text_notify_percent, context.getString(R.string.text_notify_percent, text_val + "%"));
        contentView.setTextViewText(R.id.text_notify_level_num, context.getString(R.string.text_notify_level_num, level));
        builder.setContent(contentView);

        builder.setContentIntent(PendingIntent.getActivity(context, 0,
                UnityPlayerActivity.createIntentFromNtf(context, notifyId, -1),
                PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setDeleteIntent(NotificationBroadcastReceiver.createDeleteIntent(context, notifyId));

        Notification n = builder.build();
        n.priority = Notification.PRIORITY_MAX;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(211, n);
    }

    /**
     * The mode's text and icon are looked up by modeIndex, which is also forwarded to the tap
     * intent and logged as the event label.
     */
    public static void showNewModeNotification(Context context, int notifyId, int modeIndex) {
        // first is the display text and second is a drawable resource id.
        Pair<String, Integer> modeRes = UserNotificationManager.getNewGameModeRes(context, modeIndex);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_daily_challenge);
        builder.setAutoCancel(true);

        // Reuses the floating dialog's new-mode layout, so daily_text and icon are filled here the
        // same way the overlay fills them.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_floating_dialog_new_mode);
        contentView.setTextViewText(R.id.daily_text, modeRes.first);
        contentView.setImageViewResource(R.id.icon, modeRes.second);
        builder.setContent(contentView);

        builder.setContentIntent(PendingIntent.getActivity(context, 0,
                UnityPlayerActivity.createIntentFromNtf(context, notifyId, modeIndex),
                PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setDeleteIntent(NotificationBroadcastReceiver.createDeleteIntent(context, notifyId));

        Notification n = builder.build();
        n.priority = Notification.PRIORITY_MAX;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(211, n);
        AnalyticsHelper.getInstance(context).sendEvent("new_mode_ntf", "show", String.valueOf(modeIndex));
    }
}
