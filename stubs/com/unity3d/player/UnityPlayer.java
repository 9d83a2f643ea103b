// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): an empty View that
// logs the lifecycle calls it gets under "UnityPlayer" and every UnitySendMessage under "Unity".
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Only logs here, unlike Unity, whose UnitySendMessage calls the named method with the message
     * string on the named game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }

    private boolean call(String what) {
        Log.d("UnityPlayer", what);
        return true;
    }

    public void quit() { call("quit"); }

    public void pause() { call("pause"); }

    public void resume() { call("resume"); }

    public void start() { call("start"); }

    public void stop() { call("stop"); }

    public void lowMemory() { call("lowMemory"); }

    public void configurationChanged(Configuration config) { call("configurationChanged"); }

    public void windowFocusChanged(boolean hasFocus) { call("windowFocusChanged " + hasFocus); }

    public boolean injectEvent(InputEvent event) {
        return call("injectEvent " + event.getClass().getSimpleName());
    }
}
