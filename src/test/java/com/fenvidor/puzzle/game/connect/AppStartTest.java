/*
 * Checks that Robolectric creates MyApplication from the manifest and publishes it in
 * MyApplication.instance. It then checks that launching through AppHarness resumes a
 * UnityPlayerActivity that records itself in static fields and puts a UnityPlayer first in its
 * content view.
 */
package com.fenvidor.puzzle.game.connect;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Resets AppHarness after the test, so the next test starts from its own launch.
     */
    @After
    public void tearDown() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void manifestStartsApplicationAndLauncherShowsUnityView() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The static instance must be the very object Robolectric created, so code that reads
        // MyApplication.instance sees the running application.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.instance);

        UnityPlayerActivity activity = AppHarness.launch().get();

        assertSame(activity, UnityPlayerActivity.sPlayerActivity);
        assertTrue(UnityPlayerActivity.mIsRunning);
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The "resume" entry under the UnityPlayer tag shows that the player itself was resumed,
        // not only the activity.
        assertTrue(AppHarness.logs("UnityPlayer").contains("resume"));
    }
}
