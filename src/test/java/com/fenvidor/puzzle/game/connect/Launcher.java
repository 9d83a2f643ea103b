/*
 * Runs the app once end to end and prints what happened instead of asserting anything. It starts
 * GameServer with replies for the tag query, level content and login stats, and launches whatever
 * activity the package's launch intent names. It then pumps the main looper until the server holds
 * three requests or five seconds pass. Finally it tears the activity down and prints matching log
 * lines and every recorded request.
 */
package com.fenvidor.puzzle.game.connect;

import android.content.Intent;
import android.os.Looper;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: Robolectric, as the host, creates the manifest's Application and runs its
 * launcher activity to resumed against the game-server stand-in, then pauses and destroys it, and
 * prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Only log items whose tag is in this list are printed.
     */
    private static final List<String> TAGS = Arrays.asList("Unity", "UnityPlayer", "OneMobile",
            "FirebaseAnalytics", "Facebook", "Fabric", "BaseModules", "MgBSS", "UmaConfig", "AdEventLogger");

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        server.answerPlain("tag/query", "{\"data\":{\"tag\":\"B\",\"realtime\":1}}");
        server.answer("Y29udC9sZXZjb250", "{\"data\":{\"vid\":\"v7\",\"levels\":[\"CAT\",\"DOG\"]}}");
        server.respond("stat/login", 200, "");

        // The launcher is resolved through PackageManager, so the run follows whatever activity
        // the manifest marks as launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<?> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup();
        // Each pass idles the main looper so that posted callbacks run, then sleeps 20 ms so
        // background threads can reach the server. The loop stops at three requests or after 5000
        // ms, whichever comes first.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && server.received(null).size() < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last pause and idle let late replies be handled before pause, stop and destroy.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        server.stop();

        System.out.println("== What the app did ==");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (TAGS.contains(item.tag)) System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("== What the game server received ==");
        // received(null) returns every recorded request, as in the loop's condition.
        for (GameServer.Received r : server.received(null)) System.out.println(r);
    }
}
