/*
 * Entry points called from the Unity game, and callbacks back into it. Load and show requests are
 * posted to the player activity's UI thread, so they return nothing, and they are dropped when
 * there is no activity. The loaded checks run directly on the calling thread. Ad events from
 * AdController reach Unity as UnitySendMessage calls to the AndroidAdBridge object under
 * GameMaster(Clone), each carrying the ad id as a string.
 */
package com.fenvidor.puzzle.game.connect.adbridge;

import com.fw.basemodules.ad.transferflows.manager.TransferFlowAdManager;
import com.fw.basemodules.BaseModules;
import com.unity3d.player.UnityPlayer;
import com.fenvidor.puzzle.game.connect.UnityPlayerActivity;

public class UnityAdBridge {
    public static void loadAd(final int adId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdController.loadAd(adId);
            }
        });
    }

    public static void showAd(final int adId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The boolean from AdController.showAd is discarded, because this runs later on
                // the UI thread.
                AdController.showAd(adId);
            }
        });
    }

    public static boolean isAdLoaded(int adId) {
        return AdController.isAdLoaded(adId);
    }

    public static boolean isAdLoadedWhenShow(int adId) {
        return AdController.isAdLoadedWhenShow(adId);
    }

    public static boolean isLoadAdOnVideoClose(int adId) {
        return AdController.isLoadAdOnVideoClose(adId);
    }

    public static void onAdFailure(int adId) {
        UnityPlayer.UnitySendMessage("GameMaster(Clone)/AndroidAdBridge", "OnAdFailure", String.valueOf(adId));
    }

    public static void onAdLoaded(int adId) {
        UnityPlayer.UnitySendMessage("GameMaster(Clone)/AndroidAdBridge", "OnAdLoaded", String.valueOf(adId));
    }

    public static void onAdRewarded(int adId) {
        UnityPlayer.UnitySendMessage("GameMaster(Clone)/AndroidAdBridge", "OnAdRewarded", String.valueOf(adId));
    }

    public static void onAdClicked(int adId) {
        UnityPlayer.UnitySendMessage("GameMaster(Clone)/AndroidAdBridge", "OnAdClicked", String.valueOf(adId));
    }

    public static void onAdClosed(int adId) {
        UnityPlayer.UnitySendMessage("GameMaster(Clone)/AndroidAdBridge", "OnAdClosed", String.valueOf(adId));
    }

    public static void logMsg(String msg) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Wraps the runnable so that any exception it throws is printed rather than propagated; with
     * no player activity the runnable never runs.
     */
    private static void runSafelyOnUiThread(final Runnable runnable) {
        if (UnityPlayerActivity.sPlayerActivity != null) {
            UnityPlayerActivity.sPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static String getTransferFlowAds() {
        return TransferFlowAdManager.getInstance(BaseModules.getContext()).getAds();
    }
}
