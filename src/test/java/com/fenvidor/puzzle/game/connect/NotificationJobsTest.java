/*
 * Drives notifications by posting NotificationTaskEvent and GameReminderEvent on the EventBus. It
 * then inspects the notification posted under 211, the overlay views held by the window manager,
 * the "notif_probability" player pref and the OneMobile log. The player state given to
 * UserNotificationManager.recordCurrentMiss decides which notification and text appear. Before
 * posting another task the tests clear "game_prefs". The last test checks how BaseDialog shows or
 * hides its parts.
 */
package com.fenvidor.puzzle.game.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvidor.puzzle.game.connect.dialog.BaseDialog;
import com.fenvidor.puzzle.game.connect.notification.UserNotificationManager;
import com.fw.basemodules.ad.config.event.GameReminderEvent;
import com.fw.basemodules.ad.config.event.NotificationTaskEvent;
import com.fw.basemodules.ad.config.model.NotificationTask;
import com.fw.basemodules.util.TimeUtils;
import com.woldlink.game.connect.R;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Notifications as the SDK's tasks drive them, the overlay, and BaseDialog. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppHarness.reset();
    }

    /** A due task from the SDK, outside its quiet hours. */
    private static NotificationTask postTask() {
        // The last two arguments are the quiet window, as the quiet-hours test shows by passing
        // hour and hour + 1. Here both are 0.
        NotificationTask task = new NotificationTask(0, 0, 0, 0, 0);
        EventBus.getDefault().post(new NotificationTaskEvent(task));
        return task;
    }

    private Notification posted() {
        // Returns null when nothing has been posted, which the skip test relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(211);
    }

    private String text(Notification n, int id) {
        // Custom content is a RemoteViews, so it must be applied against the app before its
        // TextViews can be read.
        return ((TextView) n.contentView.apply(app, null).findViewById(id)).getText().toString();
    }

    private float chance() {
        // Defaults to 1 when never written. Each dismissal in these tests multiplies it by 0.7, so
        // 1 becomes 0.7 and then 0.49.
        return MyApplication.instance.getPlayerPrefs().getFloat("notif_probability", 1f);
    }

    private List<View> overlays() {
        // Overlays added through the WindowManager appear in the shadow's view list, and their
        // removal empties it.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    @Test
    public void dueTaskPostsTheNotificationThatFitsThePlayer() {
        // At level 3 the status-info layout is used; the later steps use level 27 for the progress
        // layout and level 10 for the new-mode layout.
        UserNotificationManager.recordCurrentMiss(0, "", 3, 500);
        NotificationTask task = postTask();
        assertEquals("shown", task.getState());
        assertEquals(R.layout.notify_status_info, posted().contentView.getLayoutId());
        assertEquals("You are on level 3. Keep going!", text(posted(), R.id.title));
        assertTrue(AppHarness.logs("OneMobile").contains("event ntf/1/show realtime=true groups=null"));

        UserNotificationManager.recordCurrentMiss(0, "", 27, 500);
        RuntimeEnvironment.getApplication().getSharedPreferences("game_prefs", 0).edit().clear().commit();
        postTask();
        assertEquals("Reach level 27 to unlock the daily challenge", text(posted(), R.id.text_level));
        assertEquals(27, ((ProgressBar) posted().contentView.apply(app, null).findViewById(R.id.progress_level)).getProgress());

        // Posts type 4 directly without a task; its text shows level 32 and a percentage.
        UserNotificationManager.showNtfOfType(4);
        assertEquals("Level 32", text(posted(), R.id.text_notify_level_num));
        assertEquals("You beat 12% of players", text(posted(), R.id.text_notify_percent));

        UserNotificationManager.recordCurrentMiss(0, "", 10, 500);
        RuntimeEnvironment.getApplication().getSharedPreferences("game_prefs", 0).edit().clear().commit();
        postTask();
        assertEquals(R.layout.notify_layout_floating_dialog_new_mode, posted().contentView.getLayoutId());
    }

    @Test
    public void taskInQuietHoursOrWhileTheGameRunsIsSkipped() {
        // A task-less event posts nothing.
        MyApplication.instance.onEventMainThread(new NotificationTaskEvent(null));
        assertNull(posted());
        int hour = TimeUtils.getHourOfDay(System.currentTimeMillis());
        // The quiet window covers the current hour, so the task is marked skipped.
        NotificationTask quiet = new NotificationTask(0, 0, 0, hour, hour + 1);
        EventBus.getDefault().post(new NotificationTaskEvent(quiet));
        assertEquals("skipped", quiet.getState());

        // While the game activity runs, both a task and a reminder are skipped.
        AppHarness.launch();
        assertEquals("skipped", postTask().getState());
        NotificationTask reminder = new NotificationTask(0, 0, 0, 0, 0);
        EventBus.getDefault().post(new GameReminderEvent(reminder));
        assertEquals("skipped", reminder.getState());
        assertNull(posted());
    }

    @Test
    public void reminderPostsTheUnfinishedGameNotificationAndDismissingLowersTheChance() throws Exception {
        NotificationTask reminder = new NotificationTask(0, 0, 0, 0, 0);
        EventBus.getDefault().post(new GameReminderEvent(reminder));
        assertEquals("shown", reminder.getState());
        assertEquals("Your puzzle is waiting. Come back and finish it!",
                posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the delete intent acts like a swipe-away, and idling lets its handler lower the
        // chance.
        posted().deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.7f, chance(), 0.0001f);
        posted().deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.49f, chance(), 0.0001f);
    }

    @Test
    public void overlayShowsClosesToTheStatusBarAndDismissesItself() {
        // The miss of type 3 with the word APPLE makes an overlay appear after 3 seconds, with a
        // hint that hides the last letter.
        UserNotificationManager.recordCurrentMiss(3, "APPLE", 40, 500);
        postTask();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, overlays().size());
        View overlay = overlays().get(0);
        assertEquals("Stuck on a long word? Try APPL_.", ((TextView) overlay.findViewById(R.id.daily_text)).getText().toString());

        // Closing the overlay removes it, posts the same text as a normal notification and lowers
        // the chance once.
        overlay.findViewById(R.id.close_button).performClick();
        assertTrue(overlays().isEmpty());
        assertEquals("Stuck on a long word? Try APPL_.", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0.7f, chance(), 0.0001f);

        // Lucky spin (type 5) for a low balance: left alone, it goes after 15 seconds.
        UserNotificationManager.recordCurrentMiss(0, "", 40, 50);
        RuntimeEnvironment.getApplication().getSharedPreferences("game_prefs", 0).edit().clear().commit();
        MyApplication.instance.getPlayerPrefs().edit().putFloat("notif_probability", 1f).commit();
        // Init runs again after the prefs are reset, so the next task is judged from a clean
        // start.
        UserNotificationManager.Init();
        postTask();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Free diamonds are waiting for you. Spin now!",
                ((TextView) overlays().get(0).findViewById(R.id.daily_text)).getText().toString());
        // Left alone, the overlay removes itself 15 seconds after it appears; this also logs
        // autodismiss and lowers the chance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(overlays().isEmpty());
        assertTrue(AppHarness.logs("OneMobile").contains("event floating_dlg/autodismiss/ realtime=false groups=null"));
        assertEquals(0.7f, chance(), 0.0001f);
    }

    @Test
    public void tappingOpensTheGameWhichRecordsTheNotification() throws Exception {
        UserNotificationManager.recordCurrentMiss(0, "", 40, 50);
        postTask();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        overlays().get(0).findViewById(R.id.content_layout).performClick();
        // Tapping the overlay starts UnityPlayerActivity and removes the overlay.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(overlays().isEmpty());

        UserNotificationManager.ignoreNotification();
        // The activity is built from the captured intent, so it sees that the launch came from the
        // notification.
        Robolectric.buildActivity(UnityPlayerActivity.class, open).setup();
        assertTrue(UserNotificationManager.isFromNotification());
        assertTrue(UserNotificationManager.shouldLaunchLuckySpin());
        // The lucky-spin flag is read once; the second read is false.
        assertFalse(UserNotificationManager.shouldLaunchLuckySpin());
        assertTrue(AppHarness.logs("OneMobile").contains("event ntf/5/click_lucky realtime=true groups=null"));
        assertEquals(0.7f, chance(), 0.0001f);
        UserNotificationManager.recordFirstOperation();
        // The player's first operation brings the chance back to 1.
        assertEquals(1f, chance(), 0.0001f);

        // A new-mode notification opens the game in its mode.
        UserNotificationManager.showNtfOfType(8);
        // The new-mode notification carries a mode from 1 to 7 in its content intent.
        Intent newMode = shadowOf(posted().contentIntent).getSavedIntent();
        int mode = newMode.getIntExtra(UnityPlayerActivity.EXTRA_FROM_GAME_MODE, 0);
        assertTrue(mode >= 1 && mode <= 7);
        // Delivered to the running activity through onNewIntent, the intent carries no lucky-spin
        // flag, and the mode is returned once and then -1.
        UnityPlayerActivity.sPlayerActivity.onNewIntent(newMode);
        assertFalse(UserNotificationManager.shouldLaunchLuckySpin());
        assertEquals(mode, UserNotificationManager.shouldStartNewMode());
        assertEquals(-1, UserNotificationManager.shouldStartNewMode());
    }

    @Test
    public void baseDialogHidesEmptyPartsAndCallsItsButtons() {
        UnityPlayerActivity activity = AppHarness.launch().get();
        final List<String> clicks = new ArrayList<>();
        TextView content = new TextView(activity);
        content.setText("Rate us");
        // Only the positive button is set, so the negative and neutral buttons are hidden while
        // the button row stays visible.
        BaseDialog dialog = new BaseDialog(activity).setContent(content).setPositiveButton(R.string.app_name, new View.OnClickListener() {
            @Override public void onClick(View v) {
                clicks.add("positive");
            }
        }).show();

        assertTrue(dialog.dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.dialog.findViewById(R.id.btn_positive).getVisibility());
        assertEquals(View.GONE, dialog.dialog.findViewById(R.id.btn_negative).getVisibility());
        assertEquals(View.GONE, dialog.dialog.findViewById(R.id.btn_neutral).getVisibility());
        assertEquals(View.VISIBLE, dialog.dialog.findViewById(R.id.dialog_base_button_layout).getVisibility());
        dialog.dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals("positive", clicks.get(0));

        // A button with a null listener is hidden like an unset one, so with no other button the
        // whole row is gone, and an unset title is hidden too.
        BaseDialog empty = new BaseDialog(activity).setNegativeButton(R.string.app_name, null).show();
        assertEquals(View.GONE, empty.dialog.findViewById(R.id.dialog_base_button_layout).getVisibility());
        assertEquals(View.GONE, empty.dialog.findViewById(R.id.dialog_base_title).getVisibility());
    }
}
