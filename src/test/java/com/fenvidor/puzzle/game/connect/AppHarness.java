package com.fenvidor.puzzle.game.connect;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** Shared steps of the tests: launch as Android does, wait for background work, read the stand-ins' logs. */
public final class AppHarness {

    /** The manifest's launcher activity, created, started and resumed. */
    public static ActivityController<UnityPlayerActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds; background threads go on meanwhile. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(10);
        }
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** Messages that reached Unity, as "object method argument". */
    public static List<String> unity() {
        return logs("Unity");
    }

    /** Forgets the process-wide state one test leaves behind: EventBus subscribers, the activity. */
    public static void reset() throws Exception {
        java.lang.reflect.Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        UnityPlayerActivity.sPlayerActivity = null;
    }
}
