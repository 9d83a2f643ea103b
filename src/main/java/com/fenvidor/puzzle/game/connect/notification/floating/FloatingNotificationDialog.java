/*
 * Shows a game reminder as an overlay window added straight to the WindowManager. The constructor
 * builds the view and every text once. show() adds the view and starts a 15-second timer on the
 * handler, and dismiss() removes the view and cancels that timer. isShowing guards both, so
 * repeated calls do nothing. Closing or timing out posts the same content and calls
 * UserNotificationManager.ignoreNotification, while tapping the content opens UnityPlayerActivity
 * instead.
 */
package com.fenvidor.puzzle.game.connect.notification.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.woldlink.game.connect.R;
import com.fenvidor.puzzle.game.connect.UnityPlayerActivity;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.game.connect.notification.GameNotifier;
import com.fenvidor.puzzle.game.connect.notification.UserNotificationManager;

import java.util.Random;

/**
 * An overlay window drawn above other apps. When it is closed, times out or cannot be added, the
 * same text and icon are posted as a status-bar notification through GameNotifier.
 */
public class FloatingNotificationDialog {
    /**
     * Indexed by modeIndex - 1. modeIndex runs from 1 to 7, so every entry can be picked.
     */
    public static int[] modeIcons = new int[]{R.drawable.new_mode_ntf_icon4, R.drawable.new_mode_ntf_icon1, R.drawable.new_mode_ntf_icon2,
            R.drawable.new_mode_ntf_icon3, R.drawable.new_mode_ntf_icon5,
            R.drawable.new_mode_ntf_icon6, R.drawable.new_mode_ntf_icon7};

    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    private String contentText;
    private int notificationType;
    /**
     * Only new-mode dialogs replace this default, and showCustomNotification ignores it for every
     * other type.
     */
    private int iconRes = R.drawable.new_mode_ntf_icon1;
    private boolean isShowing;
    /**
     * Stays -1 unless the type is new mode.
     */
    private int modeIndex = -1;

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that constructs the
     * dialog, and that thread must have one. Message 0 is the auto-dismiss timeout.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Same steps as the close button, with a different event label.
                    dismiss();
                    GameNotifier.showCustomNotification(context, contentText, notificationType, iconRes, modeIndex);
                    AnalyticsHelper.getInstance(context).sendEvent("floating_dlg", "autodismiss", "");
                    UserNotificationManager.ignoreNotification();
                    break;
            }
            return false;
        }
    });

    public FloatingNotificationDialog(Context context, int notificationType) {
        this.context = context;
        this.notificationType = notificationType;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setupView();
    }

    private void setupView() {
        boolean isNewMode = (notificationType == UserNotificationManager.NTF_CATEGORY_NEW_MODE);
        if (isNewMode) {
            // nextInt(7) + 1 gives 1 to 7, matching the one-based lookups into modeIcons and
            // getNewGameModeRes.
            modeIndex = new Random().nextInt(modeIcons.length) + 1;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the window reach whatever lies behind it. NO_LIMITS
        // lets the window extend past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // A system alert window sits above other apps and needs the overlay permission. Without
        // it, addView throws, and show() catches that.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.windowAnimations = R.style.FloatNotificationAnim;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // New-mode content sizes itself, while other types use a fixed height from resources.
        layoutParams.height = isNewMode ? WindowManager.LayoutParams.WRAP_CONTENT : context.getResources().getDimensionPixelSize(R.dimen.floating_dialog_notify_height);

        int layoutId = isNewMode ? R.layout.notify_layout_floating_dialog_new_mode : R.layout.notify_layout_floating_dialog;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(layoutId, null, false);
        if (notificationType == UserNotificationManager.NTF_CATEGORY_NEW_MODE) {
            Pair<String, Integer> modeRes = UserNotificationManager.getNewGameModeRes(context, modeIndex);
            contentText = modeRes.first;
        } else {
            contentText = UserNotificationManager.getNotificationText(context, notificationType);
        }
        TextView dailyText = (TextView) rootView.findViewById(R.id.daily_text);
        // Each view lookup is null-checked, so a layout lacking an id just skips that step.
        if (dailyText != null) {
            dailyText.setText(contentText);
        }

        ImageView iconView = (ImageView) rootView.findViewById(R.id.icon);
        if (iconView != null && isNewMode) {
            // modeIndex 1 picks the first entry, new_mode_ntf_icon4. If the layout had no icon
            // view, iconRes would keep the default even in new mode.
            iconRes = modeIcons[modeIndex - 1];
            iconView.setImageResource(iconRes);
        }
        View closeBtn = rootView.findViewById(R.id.close_button);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    GameNotifier.showCustomNotification(context, contentText, notificationType, iconRes, modeIndex);
                    AnalyticsHelper.getInstance(context).sendEvent("floating_dlg", "close", "");
                    UserNotificationManager.ignoreNotification();
                }
            });
        }

        View contentView = rootView.findViewById(R.id.content_layout);
        if (contentView != null) {
            // Tapping the content opens the game directly. Unlike close or timeout, it posts no
            // notification and does not call ignoreNotification.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    AnalyticsHelper.getInstance(context).sendEvent("floating_dlg", "play", "");
                    Intent intent = UnityPlayerActivity.createIntentFromNtf(context, notificationType, modeIndex);
                    context.startActivity(intent);
                }
            });
        }
    }

    public void show() {
        try {
            // isShowing is set only after addView returns, so if addView throws, the catch below
            // still sees false and falls back.
            if (!isShowing) {
                windowManager.addView(rootView, layoutParams);
                isShowing = true;
                AnalyticsHelper.getInstance(context).sendEvent("floating_dlg", "show", "");
                scheduleAutoDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An overlay that could not be added is posted to the status bar instead.
            if (!isShowing) {
                GameNotifier.showCustomNotification(context, contentText, notificationType, iconRes, modeIndex);
            }
        }
    }

    public void dismiss() {
        // Exceptions from removeView are swallowed, and isShowing then stays true.
        try {
            if (isShowing) {
                // Removing a pending timeout first stops a manual close from being followed by the
                // timeout path, which would post a second notification.
                handler.removeMessages(0);
                windowManager.removeView(rootView);
                isShowing = false;
            }
        } catch (Exception e) {
        }
    }

    private void scheduleAutoDismiss() {
        // Clearing first keeps at most one timeout pending.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 15 * 1000);
    }
}
