/*
 * Process-wide singleton that loads one full-screen rewarded ad at a time and relays its reward,
 * close and load events to the Unity bridge. Which full-screen type it uses depends on hasAd: once
 * a background lookup finds a unit of type 19, the manager switches from type 15 to type 19 and
 * allows only request type 12. The loading flag is raised after load() and cleared by the load
 * callbacks, so no second load starts while one is pending.
 */
package com.fenvidor.puzzle.game.connect.ads;

import android.content.Context;

import com.fw.basemodules.ad.fullscreen.FullscreenAdCache;
import com.fw.basemodules.ad.fullscreen.FullscreenAdLoader;
import com.fw.basemodules.ad.fullscreen.config.AdUnitFinder;
import com.fw.basemodules.ad.fullscreen.listener.FullscreenAdListener;
import com.fw.basemodules.ad.fullscreen.model.AdError;
import com.fw.basemodules.ad.fullscreen.model.CachedAd;
import com.fw.basemodules.ad.fullscreen.unit.FullscreenAd;
import com.fw.basemodules.adunit.AdUnits;
import com.fenvidor.puzzle.game.connect.adbridge.UnityAdBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RewardAdManager {
    private static RewardAdManager instance = null;
    private static final Object lock = new Object();

    private Context context;
    private List<Integer> adTypes;
    private int rewardId;
    private boolean loading;

    AdUnits.Unit ad;

    /**
     * Only the first caller's context is kept, and later calls get the same instance whatever
     * context they pass.
     */
    public static RewardAdManager getInstance(Context context) {
        synchronized (lock) {
            if (null != instance) {
                return instance;
            }
            instance = new RewardAdManager(context);
            return instance;
        }
    }

    private RewardAdManager(Context context) {
        this.context = context;

        // These are the allowed types until a type-19 unit is found. Their order is the order in
        // which onAdLoaded notifies the bridge.
        adTypes = new ArrayList<>();
        adTypes.add(7);

        adTypes.add(9);
        adTypes.add(4);
        adTypes.add(12);
        adTypes.add(13);
        adTypes.add(16);
        adTypes.add(17);
        adTypes.add(18);
    }

    /**
     * The listener reads this field when a callback fires, so reward and close events report the
     * id set most recently, not the one set at load time.
     */
    public void setRewardId(int id) {
        rewardId = id;
    }

    /**
     * Nothing loads while a load is pending or while the cache already holds an ad for the current
     * type. adType only decides which bridge notifications fire once the load finishes.
     */
    public void loadAd(int adType) {
        if (!loading) {
            CachedAd cachedAd = FullscreenAdCache.getInstance().getAd(getAdType());
            if (cachedAd == null) {
                FullscreenAdLoader loader = new FullscreenAdLoader(context, getAdType());
                loader.setTimeout(30000L);
                loader.setListener(new FullscreenAdListener() {
                    @Override
                    public void onRewarded() {
                        UnityAdBridge.onAdRewarded(rewardId);
                    }

                    @Override
                    public void onClosed() {
                        UnityAdBridge.onAdClosed(rewardId);
                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onAdShown(FullscreenAd ad) {

                    }

                    @Override
                    public void onAdClicked(FullscreenAd ad) {

                    }

                    @Override
                    public void onAdEvent(int i, String s, String s1) {

                    }

                    @Override
                    public void onAdLoaded(FullscreenAd ad) {
                        loading = false;
                        // Before type 19 is found, a call with adType 9 passes and the bridge gets
                        // onAdLoaded for 7, 9, 4, 12, 13, 16, 17 and 18 in that order. After it is
                        // found, only adType 12 passes and only 12 is reported.
                        if (isAdTypeAllowed(adType)) {
                            if (hasAd()) {
                                UnityAdBridge.onAdLoaded(12);
                            } else {
                                for (Integer type : adTypes) {
                                    UnityAdBridge.onAdLoaded(type);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(AdError error) {
                        // Both failure callbacks clear the flag so a later loadAd call can retry.
                        loading = false;
                    }

                    @Override
                    public void onAdData(FullscreenAd ad, int i1, JSONObject jsonObject) {
                    }

                    @Override
                    public void onLoadFailed(int i) {
                        loading = false;
                    }
                });
                loader.load();
                loading = true;
            }
        }
    }

    public boolean isAdTypeAllowed(int adType) {
        boolean allowed = false;

        // The answer depends on hasAd, so the same adType can be allowed on one call and refused
        // on a later one after the type-19 lookup succeeds.
        if (hasAd()) {
            allowed = adType == 12;
        } else {
            allowed = null != adTypes && adTypes.contains(adType);
        }
        return allowed;
    }

    public boolean hasAd() {
        // The lookup runs in the background; its result is seen on a later call.
        if (null == ad) {
            // While no unit is known, each call starts another lookup thread and returns false for
            // that call.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ad = AdUnitFinder.find(context, 19);
                }
            }).start();
        }
        return null != ad;
    }

    /**
     * Returns 19 once a type-19 unit is known, otherwise 15. The first calls therefore return 15
     * while the lookup runs.
     */
    public int getAdType() {
        if (hasAd()) {
            return 19;
        }
        return 15;
    }
}
