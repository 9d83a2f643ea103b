// Stand-in for the Unity Ads SDK: initialized once asked, then ready for any named placement;
// show reports start and a completed finish of that placement to the listener, and a run may click a
// shown placement (click), which reports onUnityAdsClick.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    private static IUnityAdsExtendedListener listener;

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return listener != null;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener adsListener) {
        listener = adsListener;
    }

    public static boolean isReady(String placementId) {
        return isInitialized() && !TextUtils.isEmpty(placementId);
    }

    /** The ad plays after show returns, as the real one does in its own activity. */
    public static void show(Activity activity, final String placementId) {
        if (listener == null) return;
        final IUnityAdsExtendedListener shown = listener;
        final boolean ready = isReady(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (!ready) {
                    shown.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
                    return;
                }
                shown.onUnityAdsStart(placementId);
                shown.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    public static void click(String placementId) {
        if (listener != null) listener.onUnityAdsClick(placementId);
    }
}
