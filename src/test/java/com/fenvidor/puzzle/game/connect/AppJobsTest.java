/*
 * Checks app behaviour outside ads through its visible effects. These are the log tags written by
 * analytics, Facebook, Firebase and the Unity player, messages sent to Unity, EventBus events,
 * requests seen by a local GameServer, started intents and stored preferences. There is no shared
 * setup, so each test launches the activity only when it needs one. Every test ends with
 * AppHarness.reset so EventBus subscribers, activity statics and analytics groups don't carry over
 * to the next.
 */
package com.fenvidor.puzzle.game.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fenvidor.puzzle.game.connect.adbridge.LevelBridge;
import com.fenvidor.puzzle.game.connect.adbridge.UnityAdBridge;
import com.fenvidor.puzzle.game.connect.analytics.AbTestGroup;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.game.connect.analytics.FirebaseAnalyticsHelper;
import com.fw.basemodules.ad.config.AdConfigUnit;
import com.fw.basemodules.event.ExitEvent;
import com.fw.basemodules.event.FirstWinEvent;
import com.fw.basemodules.event.KeywordEvent;
import com.fw.basemodules.event.LevelConfigEvent;
import com.fw.basemodules.event.ReUpdateEvent;
import com.fw.basemodules.event.UserTagRefreshEvent;
import com.fw.basemodules.util.DeviceUtils2;
import com.fw.basemodules.wp.WebPreloader;
import com.fw.basemodules.wuu.BeAER;

import de.greenrobot.event.EventBus;
import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Analytics, events, links, BeAER, share, feedback, the Unity view. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Robolectric's application for the current test, used for preferences, package info and
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppHarness.reset();
    }

    /** Hears the events the app posts on EventBus. */
    public static class Events {
        /**
         * Keeps events in arrival order so the test can check which came first and which came
         * last.
         */
        final List<Object> got = new ArrayList<>();

        /**
         * This EventBus finds subscriber methods by the onEvent name and the type of their single
         * parameter.
         */
        public void onEvent(FirstWinEvent event) {
            got.add(event);
        }

        public void onEvent(ExitEvent event) {
            got.add(event);
        }
    }

    @Test
    public void analyticsEventsCarryUserGroupsAndRealTimeFlag() {
        AnalyticsHelper.getInstance(app);
        // Test id 124 in group B with realtime 1. updateUserGroup is called so the events that
        // follow carry this group.
        AnalyticsHelper.GROUP_MAP.put("124", new AbTestGroup("124", "B", 1));
        AnalyticsHelper.updateUserGroup();
        // sendEvents joins its three parts with slashes and marks the event not realtime;
        // sendRealTimeEvents marks it realtime.
        AnalyticsHelper.sendEvents("level", "win", "12");
        AnalyticsHelper.sendRealTimeEvents("pay", "sku", "consume");
        List<String> events = AppHarness.logs("OneMobile");
        // The group is serialized with the keys testid, group and realtime.
        assertTrue(events.contains("event level/win/12 realtime=false groups=[{\"testid\":\"124\",\"group\":\"B\",\"realtime\":1}]"));
        assertTrue(events.contains("event pay/sku/consume realtime=true groups=[{\"testid\":\"124\",\"group\":\"B\",\"realtime\":1}]"));
    }

    @Test
    public void loginIsReportedOncePerProcess() throws Exception {
        // The sent flag is static, so it is reset by reflection; otherwise a login sent by an
        // earlier test in this process would suppress this one.
        Field sent = LoginTrackingActivity.class.getDeclaredField("isSentLogin");
        sent.setAccessible(true);
        sent.set(null, false);
        // Zeroed so a reach sent earlier in the process does not stop the one this test counts.
        AnalyticsHelper.send_reach_analytics_lasttime = 0;
        final GameServer server = GameServer.start();
        try {
            server.respond("stat/login", 200, "");
            // Two full launches in one process; the second must send neither login nor reach
            // again.
            AppHarness.launch().pause().stop().destroy();
            AppHarness.launch();
            assertEquals(1, Collections.frequency(AppHarness.logs("OneMobile"), "basic login"));
            assertEquals(1, Collections.frequency(AppHarness.logs("OneMobile"), "basic reach"));
            AppHarness.waitFor(new Callable<Boolean>() {
                @Override public Boolean call() {
                    return server.received("stat/login").size() == 1;
                }
            });
            // Waits briefly after the first request arrives so that a late second request would be
            // caught by the next assert.
            Thread.sleep(300);
            assertEquals(1, server.received("stat/login").size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void firebaseEventsTakeJsonParamsAndGateFbLoadedOnConfig() {
        AppHarness.launch();
        // A JSON string of parameters becomes a Bundle with the same keys.
        FirebaseAnalyticsHelper.sendEvent("level_up", "{\"level\":12,\"mode\":\"daily\"}");
        // Dropped, because no config yet says to send ad load logs.
        FirebaseAnalyticsHelper.sendEvent("fbLoaded", new Bundle());
        // Setting isSendAdLoadLog to 1 in the running activity's config lets the next fbLoaded
        // through, so exactly one is logged.
        UnityPlayerActivity.sPlayerActivity.mConfigString = "{\"isSendAdLoadLog\":1}";
        FirebaseAnalyticsHelper.sendEvent("fbLoaded", new Bundle());
        // The extra key and value are set as a user property, logged as key=value.
        FirebaseAnalyticsHelper.sendEvent("UserKeyword", new Bundle(), "keyword", "cats");
        List<String> logs = AppHarness.logs("FirebaseAnalytics");
        // Either key order is accepted because the order of the Bundle's text is not fixed by the
        // sender.
        assertTrue(logs.contains("event level_up Bundle[{mode=daily, level=12}]")
                || logs.contains("event level_up Bundle[{level=12, mode=daily}]"));
        assertEquals(1, Collections.frequency(logs, "event fbLoaded Bundle[{}]"));
        assertTrue(logs.contains("property keyword=cats"));
    }

    @Test
    public void sdkEventsReachTheGame() throws Exception {
        AppHarness.launch();
        // The empty keyword is ignored: no empty callback reaches Unity, and the stored value is
        // the later keyword.
        EventBus.getDefault().post(new KeywordEvent(""));
        EventBus.getDefault().post(new KeywordEvent("word puzzle"));
        // The keyword is kept in the player prefs under this key.
        assertEquals("word puzzle", MyApplication.instance.getPlayerPrefs().getString("SP_FIRST_LAUNCHER_KEYWORD", null));
        assertTrue(AppHarness.unity().contains("GameMaster(Clone) OnKeywordCallback word puzzle"));
        assertEquals(1, Collections.frequency(AppHarness.unity(), "GameMaster(Clone) OnKeywordCallback word puzzle"));
        assertFalse(AppHarness.unity().contains("GameMaster(Clone) OnKeywordCallback "));
        // The keyword is also sent as a non-realtime UserKeyword event; groups is null because no
        // group was set in this test.
        assertTrue(AppHarness.logs("OneMobile").contains("event UserKeyword/word puzzle/ realtime=false groups=null"));

        // ReUpdate is forwarded to Unity with an empty argument, hence the trailing space in the
        // message.
        EventBus.getDefault().post(new ReUpdateEvent());
        assertTrue(AppHarness.unity().contains("GameMaster(Clone) OnReUpdate "));

        // logEvent passes the name on to the Facebook app events log.
        UnityPlayerActivity.logEvent("level_complete");
        assertTrue(AppHarness.logs("Facebook").contains("event level_complete"));

        Events events = new Events();
        EventBus.getDefault().register(events);
        // Posts a FirstWinEvent, which the subscriber must see first.
        UnityPlayerActivity.recordFirstWin();
        UnityPlayerActivity.sPlayerActivity.finish();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing and tearing down an activity posts an ExitEvent, expected as the last event
        // received.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().stop().destroy();
        assertTrue(events.got.get(0) instanceof FirstWinEvent);
        assertTrue(events.got.get(events.got.size() - 1) instanceof ExitEvent);
    }

    @Test
    public void refreshEventsAskForTagAndLevelConfigAgain() throws Exception {
        final GameServer server = GameServer.start();
        try {
            // Each refresh event triggers one request: tag/query for the tag, and the second path
            // for the level config.
            EventBus.getDefault().post(new UserTagRefreshEvent());
            EventBus.getDefault().post(new LevelConfigEvent(false));
            AppHarness.waitFor(new Callable<Boolean>() {
                @Override public Boolean call() {
                    return server.received("tag/query").size() == 1 && server.received("Y29udC9sZXZjb250").size() == 1;
                }
            });
            // A level config event with true triggers one more request to the same path, bringing
            // its count to 2.
            EventBus.getDefault().post(new LevelConfigEvent(true));
            AppHarness.waitFor(new Callable<Boolean>() {
                @Override public Boolean call() {
                    return server.received("Y29udC9sZXZjb250").size() == 2;
                }
            });
        } finally {
            server.stop();
        }
    }

    @Test
    public void dynamicLinkIsReportedOrItsFailure() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // An https link in the launch intent's data is reported as fdl with the link and 1, as a
        // realtime event.
        Robolectric.buildActivity(UnityPlayerActivity.class,
                new Intent(launch).setData(Uri.parse("https://game.example/invite?from=ann"))).setup();
        assertTrue(AppHarness.logs("OneMobile").contains("event fdl/https://game.example/invite?from=ann/1 realtime=true groups=null"));

        // A URI that is not a link is reported with the exception text in place of the link.
        Robolectric.buildActivity(UnityPlayerActivity.class, new Intent(launch).setData(Uri.parse("mailto:ann"))).setup();
        assertTrue(AppHarness.logs("OneMobile").contains(
                "event fdl/exception/java.lang.IllegalArgumentException: Not a dynamic link: mailto:ann realtime=true groups=null"));
    }

    @Test
    public void beAerReportsItsStatAndOpensWebUnitsInDebug() {
        // Two web units with target 3; only the first is preloaded and opened.
        WebPreloader.setUnits(Arrays.asList(new AdConfigUnit(1, 3, "https://web.example/a"),
                new AdConfigUnit(2, 3, "https://web.example/b")));
        try {
            // sdu names the stat to report, and debug true makes the receiver open a web unit.
            app.sendBroadcast(new Intent(app, BeAER.class).putExtra("sdu", "wake").putExtra("debug", true));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Cleared in finally because AppHarness.reset does not clear the web units.
            WebPreloader.setUnits(new ArrayList<AdConfigUnit>());
        }
        // The stat is reported under wuu/rec followed by the sdu value.
        assertTrue(AppHarness.logs("UmaConfig").contains("wuu/rec/wake"));
        assertEquals(Arrays.asList("preload https://web.example/a", "open https://web.example/a target=3"),
                AppHarness.logs("WebPreloader"));
    }

    @Test
    public void shareAndFeedbackStartTheirIntents() {
        UnityPlayerActivity activity = AppHarness.launch().get();
        UnityPlayerActivity.shareApp();
        // shareApp starts a chooser that wraps the share intent, and the share intent carries the
        // text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me in Word Connect, the word puzzle game!", share.getStringExtra(Intent.EXTRA_TEXT));

        // The feedback mail goes to the feedback address with a subject built from the client id,
        // brand, model and version name.
        UnityPlayerActivity.sendFeedback();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getData().toString());
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // Only the start and the end of the subject are checked; the part between model and
        // version is not fixed here.
        assertTrue(subject, subject.startsWith("Feedback " + DeviceUtils2.getClientId(app) + "(" + android.os.Build.BRAND + " " + android.os.Build.MODEL));
        // The subject ends with an underscore and the app's version name, 1.0 here.
        assertTrue(subject, subject.endsWith("_1.0)"));
    }

    @Test
    public void unityViewHearsLifecycleInputAndMemory() {
        ActivityController<UnityPlayerActivity> controller = AppHarness.launch();
        UnityPlayerActivity activity = controller.get();
        // Pausing clears mIsRunning.
        controller.pause();
        assertFalse(UnityPlayerActivity.mIsRunning);
        controller.resume();
        activity.onWindowFocusChanged(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A moderate trim is not passed on. Low memory and a critical trim each reach the player
        // as lowMemory, hence two entries.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        // start and the first resume come from launch; each later call adds one entry, in order.
        assertEquals(Arrays.asList("start", "resume", "pause", "resume", "windowFocusChanged true",
                "injectEvent KeyEvent", "injectEvent MotionEvent", "lowMemory", "lowMemory"), AppHarness.logs("UnityPlayer"));
        // The session writes a positive last_play_time into the player prefs file named after the
        // package.
        assertTrue(app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", 0).getLong("last_play_time", 0) > 0);
    }

    @Test
    public void otherUnityCalls() throws Exception {
        UnityPlayerActivity activity = AppHarness.launch().get();
        // Without ANDROID_ID set, the result is the text "null", not a null reference.
        assertEquals("null", UnityPlayerActivity.getAndroidUuid());
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", UnityPlayerActivity.getAndroidUuid());
        assertEquals(activity.getFilesDir().getAbsolutePath(), UnityPlayerActivity.getDataFilesDir());
        // getLevelInfo returns an empty string for these arguments here.
        assertEquals("", LevelBridge.getLevelInfo(3, 1, 20));

        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Installed one minute ago, which is too recent for VIP.
        info.firstInstallTime = System.currentTimeMillis() - 60000;
        assertFalse(UnityPlayerActivity.isInstallTimeValidForVIP());
        // Installed seven hours ago, 7 * 3600 * 1000 = 25200000 ms, which is accepted.
        info.firstInstallTime = System.currentTimeMillis() - 7 * 3600 * 1000L;
        assertTrue(UnityPlayerActivity.isInstallTimeValidForVIP());
    }
}
