/*
 * Singleton wrapper around Unity Ads for two kinds of show. Ad type 2 uses the placement of unit
 * type 25, and types that RewardAdManager allows use the placement of unit type 26. Placement IDs
 * come from units found through AdConfigUtils.findAd and kept once found. canShowAd weighs Unity's
 * readiness and eCPM against ads in FullscreenAdCache and AdPool. showAd records pendingType,
 * which the listener uses to tag impression and click logs and, when a secondary ad completes, to
 * fire reward and close events.
 */
package com.fenvidor.puzzle.game.connect.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.ad.fullscreen.FullscreenAdCache;
import com.fw.basemodules.ad.fullscreen.model.CachedAd;
import com.fw.basemodules.ad.pool.AdPool;
import com.fw.basemodules.ad.pool.PooledAd;
import com.fw.basemodules.ad.stats.AdEventLogger;
import com.fw.basemodules.adunit.AdUnits;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.fenvidor.puzzle.game.connect.adbridge.UnityAdBridge;

public class UnityAdManager {
    private static UnityAdManager instance = null;
    private static final Object lock = new Object();

    private int pendingType;
    private Activity activity;

    private AdUnits.Unit primaryAd = null;
    private AdUnits.Unit secondaryAd = null;

    /**
     * Only the first context is kept. If it is not an Activity, activity stays null and showing,
     * isReady and canShowAd all do nothing or return false.
     */
    public static UnityAdManager getInstance(Context context) {
        synchronized (lock) {
            if (instance != null) {
                return instance;
            }
            instance = new UnityAdManager(context);
            return instance;
        }
    }

    private UnityAdManager(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * The SDK is set up only when an Activity is held, the device is supported and it is not yet
     * initialized, so repeat calls do nothing.
     */
    public void initialize() {
        if (activity != null
                && UnityAds.isSupported()
                && !UnityAds.isInitialized()) {
            UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", new IUnityAdsExtendedListener() {
                @Override
                public void onUnityAdsReady(String s) {
                }

                @Override
                public void onUnityAdsStart(String s) {
                    // Primary impressions are always logged as type 2, and secondary ones as the
                    // type last passed to a show call.
                    if (TextUtils.equals(s, getPrimaryPlacementId())) {
                        AdEventLogger.logEvent(activity.getApplicationContext(),
                                "unity",
                                "imp",
                                getPrimaryPlacementId(),
                                2,
                                "");
                    } else if (TextUtils.equals(s, getSecondaryPlacementId())) {
                        AdEventLogger.logEvent(activity.getApplicationContext(),
                                "unity",
                                "imp",
                                getSecondaryPlacementId(),
                                pendingType,
                                "");
                    }
                }

                @Override
                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                    // Only a completed secondary ad gives a reward. Skipped or errored finishes
                    // and all primary finishes notify the bridge of nothing, and pendingType 0, as
                    // before any show, is also ignored.
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        if (TextUtils.equals(s, getSecondaryPlacementId())) {
                            if (pendingType > 0) {
                                UnityAdBridge.onAdRewarded(pendingType);
                                UnityAdBridge.onAdClosed(pendingType);
                            }
                        }
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    if (TextUtils.equals(s, getPrimaryPlacementId())) {
                    } else if (TextUtils.equals(s, getSecondaryPlacementId())) {
                    }
                }

                @Override
                public void onUnityAdsClick(String s) {
                    if (TextUtils.equals(s, getPrimaryPlacementId())) {
                        AdEventLogger.logEvent(activity.getApplicationContext(),
                                "unity",
                                "clk",
                                getPrimaryPlacementId(),
                                2,
                                "");
                    } else if (TextUtils.equals(s, getSecondaryPlacementId())) {
                        AdEventLogger.logEvent(activity.getApplicationContext(),
                                "unity",
                                "clk",
                                getSecondaryPlacementId(),
                                pendingType,
                                "");
                    }
                }

                @Override
                public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
                }
            });
        }
    }

    /**
     * Returns an empty string when the type-25 unit or its first placement is missing. Unity
     * readiness is then checked against that empty ID.
     */
    private String getPrimaryPlacementId() {
        AdUnits.Unit ad = getCachedAd(activity, 25);
        if (ad == null) {
            return "";
        }
        return ad.getPlacement(0) == null ? "" : ad.getPlacement(0).getId();
    }

    private String getSecondaryPlacementId() {
        AdUnits.Unit ad = getCachedAd(activity, 26);
        if (ad == null) {
            return "";
        }
        return ad.getPlacement(0) == null ? "" : ad.getPlacement(0).getId();
    }

    public boolean canShowAd(Context context, int adType) {
        if (null == activity) {
            return false;
        }
        if (adType == 2) {
            AdUnits.Unit ad = getCachedAd(context, 25);

            // The cache is queried for type 2 and the pool for adType, which is also 2 in this
            // branch.
            CachedAd cachedAd = FullscreenAdCache.getInstance().getAd(2);
            PooledAd pooledAd = AdPool.get(adType);
            if (ad != null
                    && ad.getPlacement(0) != null
                    && UnityAds.isReady(getPrimaryPlacementId())) {

                // Unity is chosen when neither a cached nor a pooled ad exists. Otherwise it needs
                // both to exist and a beating eCPM: Unity at 3.0 against cached 2.5 and pooled 2.8
                // gives true, but an expired pooled ad, or only one of the two present, gives
                // false.
                boolean canShow = cachedAd == null
                        && pooledAd == null;
                if (canShow) {
                    return true;
                }
                float ecpm = ad.getPlacement(0).getEcpm();
                if (cachedAd != null
                        && pooledAd != null
                        && !pooledAd.isExpired()
                        && pooledAd.ad != null
                        && ecpm > cachedAd.ecpm
                        && ecpm > pooledAd.ad.getEcpm()) {
                    return true;
                }
            }
            return false;
        } else if (RewardAdManager.getInstance(context.getApplicationContext()).isAdTypeAllowed(adType)) {
            AdUnits.Unit ad = getCachedAd(context, 26);
            CachedAd cachedAd = FullscreenAdCache.getInstance().findAd(adType);
            if (ad != null
                    && ad.getPlacement(0) != null
                    && UnityAds.isReady(getSecondaryPlacementId())) {
                if (cachedAd == null) {
                    return true;
                } else if (cachedAd != null && ad.getPlacement(0).getEcpm() > cachedAd.ecpm) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every type other than 2 goes to the secondary placement, whether RewardAdManager allows it
     * or not.
     */
    public void showAd(int adType) {
        if (adType == 2) {
            showPrimaryAd(adType);
        } else {
            showSecondaryAd(adType);
        }
    }

    public void showPrimaryAd(int adType) {
        if (activity != null) {
            UnityAds.show(activity, getPrimaryPlacementId());
            // The type is stored after show is called. The start, click and finish callbacks read
            // it later.
            pendingType = adType;
        }
    }

    public void showSecondaryAd(int adType) {
        if (activity != null) {
            UnityAds.show(activity, getSecondaryPlacementId());
            pendingType = adType;
        }
    }

    /**
     * Routes types the same way as canShowAd but checks only Unity's readiness, not competing
     * cached or pooled ads.
     */
    public boolean isReady(int adType) {
        if (activity == null) {
            return false;
        }
        if (adType == 2) {
            return UnityAds.isReady(getPrimaryPlacementId());
        } else if (RewardAdManager.getInstance(activity.getApplicationContext()).isAdTypeAllowed(adType)) {
            return UnityAds.isReady(getSecondaryPlacementId());
        }
        return false;
    }

    /**
     * A null findAd result is not stored, so later calls try the lookup again. A null context or
     * any type other than 25 or 26 gives null.
     */
    public AdUnits.Unit getCachedAd(Context context, int adType) {
        AdUnits.Unit ad = null;
        if (context != null) {
            if (adType == 25) {
                if (primaryAd == null) {
                    primaryAd = AdConfigUtils.findAd(context.getApplicationContext(), adType);
                }
                ad = primaryAd;
            } else if (adType == 26) {
                if (secondaryAd == null) {
                    secondaryAd = AdConfigUtils.findAd(context.getApplicationContext(), adType);
                }
                ad = secondaryAd;
            }
        }
        return ad;
    }

    /**
     * True when either placement ID is non-empty. The call may trigger the unit lookups through
     * getCachedAd.
     */
    public boolean hasPlacementIds() {
        return !TextUtils.isEmpty(getPrimaryPlacementId())
                || !TextUtils.isEmpty(getSecondaryPlacementId());
    }
}
