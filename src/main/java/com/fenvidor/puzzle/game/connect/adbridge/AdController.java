/*
 * Decides how the game's numeric ad ids are loaded, shown and checked, and reports loader events
 * back to the Unity side through UnityAdBridge. Loading uses CustomAdLoader for ids listed by
 * isAdTypeCustom and AdLoader for the rest. It also asks RewardAdManager to load the ids it
 * allows, and initializes UnityAdManager when placement ids exist. A shared set of pending ids
 * stops a second load of the same id until a loaded, filled or failed callback removes it. Showing
 * tries UnityAdManager first, then the custom or cached path, and the isAdLoaded methods answer
 * from the caches without loading.
 */
package com.fenvidor.puzzle.game.connect.adbridge;

import android.content.Context;
import android.view.ViewGroup;

import com.fw.basemodules.ad.custom.CustomAdCache;
import com.fw.basemodules.ad.custom.CustomAdShower;
import com.fw.basemodules.ad.customloader.CustomAdLoader;
import com.fw.basemodules.ad.loader.AdCache;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.loader.handle.AdHandle;
import com.fw.basemodules.ad.loader.listener.AdListener;
import com.fw.basemodules.ad.loader.model.AdCacheEntry;
import com.fw.basemodules.ad.loader.model.FillInfo;
import com.fw.basemodules.ad.loader.model.MultiLoadAd;
import com.fw.basemodules.ad.mopub.base.common.util.DeviceUtils;
import com.fenvidor.puzzle.game.connect.MyApplication;
import com.fenvidor.puzzle.game.connect.UnityPlayerActivity;
import com.fenvidor.puzzle.game.connect.ads.RewardAdManager;
import com.fenvidor.puzzle.game.connect.ads.UnityAdManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class AdController {
    /**
     * Ids with a load in flight. Each is added right after load() and removed by the onLoaded,
     * onFilled or onFailed callbacks. A copy-on-write set lets those callbacks remove ids without
     * taking the lock that loadAd holds.
     */
    private static Set<Integer> pendingAdIds = new CopyOnWriteArraySet<>();

    /**
     * Does nothing when offline or when adId is already pending. Otherwise it starts one load,
     * then lets RewardAdManager load the id if allowed, and initializes UnityAdManager when the
     * player activity exists and has placement ids.
     */
    public static void loadAd(final int adId) {
        if (DeviceUtils.isNetworkAvailable(getContext())) {
            synchronized (pendingAdIds) {
                if (!pendingAdIds.contains(adId)) {
                    if (isAdTypeCustom(adId)) {
                        loadAdDirect(adId);
                    } else {
                        AdLoader loader = new AdLoader(getContext(), adId);
                        loader.setTimeout(30000L);
                        loader.setListener(new AdListener() {
                            @Override
                            public void onStart() {
                                // no-op
                            }

                            @Override
                            public void onImpression(AdHandle handle) {
                                // no-op
                            }

                            @Override
                            public void onClick(AdHandle handle) {
                                UnityAdBridge.onAdClicked(adId);
                            }

                            @Override
                            public void onAdError(int reason, String message, String adTypeName) {
                                // no-op
                            }

                            @Override
                            public void onLoaded(AdHandle handle) {
                                // onLoaded and onFilled are handled the same way on this path.
                                UnityAdBridge.onAdLoaded(adId);
                                pendingAdIds.remove(adId);
                            }

                            @Override
                            public void onFilled(FillInfo filledInfo) {
                                UnityAdBridge.onAdLoaded(adId);
                                pendingAdIds.remove(adId);
                            }

                            @Override
                            public void onAdNetworkResult(AdHandle handle, int adNetworkType, JSONObject extra) {
                                // no-op
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                // A failed load is still reported as loaded when RewardAdManager
                                // allows the id and AdCache already holds an entry for it, since
                                // showCachedAd can show that entry; otherwise Unity gets a
                                // failure.
                                if (RewardAdManager.getInstance(getContext()).isAdTypeAllowed(adId) && AdCache.getInstance().getCachedEntry(adId) != null) {
                                    UnityAdBridge.onAdLoaded(adId);
                                } else {
                                    UnityAdBridge.onAdFailure(adId);
                                }
                                pendingAdIds.remove(adId);
                            }

                            @Override
                            public void onRewarded() {
                                UnityAdBridge.onAdRewarded(adId);
                            }

                            @Override
                            public void onClosed() {
                                UnityAdBridge.onAdClosed(adId);
                            }
                        });
                        loader.load();
                        pendingAdIds.add(adId);
                    }
                    if (RewardAdManager.getInstance(getContext()).isAdTypeAllowed(adId)) {
                        RewardAdManager.getInstance(getContext()).loadAd(adId);
                    }

                    // also preload unity ad
                    if (UnityPlayerActivity.sPlayerActivity != null && UnityAdManager.getInstance(UnityPlayerActivity.sPlayerActivity).hasPlacementIds()) {
                        UnityAdManager.getInstance(UnityPlayerActivity.sPlayerActivity).initialize();
                    }
                }
            }
        }
    }

    /**
     * Loads through CustomAdLoader with no timeout set. On this path only onFilled sends
     * OnAdLoaded to Unity, while onLoaded just clears the pending mark.
     */
    private static void loadAdDirect(final int adId) {
        CustomAdLoader loader = new CustomAdLoader(getContext(), adId);
        loader.setListener(new AdListener() {
            @Override
            public void onStart() {
                // no-op
            }

            @Override
            public void onImpression(AdHandle handle) {

            }

            @Override
            public void onClick(AdHandle handle) {
                UnityAdBridge.onAdClicked(adId);
            }

            @Override
            public void onAdError(int reason, String message, String adTypeName) {

            }

            @Override
            public void onLoaded(AdHandle handle) {
                pendingAdIds.remove(adId);
            }

            @Override
            public void onFilled(FillInfo filledInfo) {
                UnityAdBridge.onAdLoaded(adId);
                pendingAdIds.remove(adId);
            }

            @Override
            public void onAdNetworkResult(AdHandle handle, int adNetworkType, JSONObject extra) {

            }

            @Override
            public void onFailed(int errorCode) {
                UnityAdBridge.onAdFailure(adId);
                pendingAdIds.remove(adId);
            }

            @Override
            public void onRewarded() {
                UnityAdBridge.onAdRewarded(adId);
            }

            @Override
            public void onClosed() {
                UnityAdBridge.onAdClosed(adId);
            }
        });
        loader.load();
        pendingAdIds.add(adId);
    }

    /**
     * Returns whether an ad was shown, trying the paths in order. Offline gives false. A
     * UnityAdManager placement that can show is shown and counted as true without checking its
     * result. Custom ids go to showAdByPrice when RewardAdManager allows them, else to a fresh
     * CustomAdLoader. Other ids go to showCachedAd when allowed, else to a fresh AdLoader with a
     * null container.
     */
    public static boolean showAd(final int adId) {
        boolean adShown;
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            adShown = false;
        } else if (UnityAdManager.getInstance(getContext()).canShowAd(getContext(), adId)) {
            UnityAdManager.getInstance(getContext()).showAd(adId);
            adShown = true;
        } else if (isAdTypeCustom(adId)) {
            if (RewardAdManager.getInstance(getContext()).isAdTypeAllowed(adId)) {
                adShown = showAdByPrice(adId);
            } else {
                adShown = new CustomAdLoader(getContext(), adId).show();
            }
        } else {
            if (RewardAdManager.getInstance(getContext()).isAdTypeAllowed(adId)) {
                adShown = showCachedAd(adId);
            } else {
                adShown = new AdLoader(getContext(), adId).show((ViewGroup) null);
            }
        }
        return adShown;
    }

    /**
     * Shows the AdCache entry for adId and, on success, records adId as RewardAdManager's reward
     * id. The entry is recycled whether or not the show worked: under the fixed key 15 for a
     * MultiLoadAd, under adId otherwise. No entry or no ad gives false.
     */
    private static boolean showCachedAd(int adId) {
        boolean adShown = false;
        AdCacheEntry entry = AdCache.getInstance().getCachedEntry(adId);
        if (entry != null && entry.ad != null) {
            adShown = entry.ad.show((ViewGroup) null);
            if (adShown) {
                RewardAdManager.getInstance(getContext()).setRewardId(adId);
            }
            if (entry.ad instanceof MultiLoadAd) {
                AdCache.getInstance().recycle(15, entry);
            } else {
                AdCache.getInstance().recycle(adId, entry);
            }
        }
        return adShown;
    }

    private static boolean showAdByPrice(int adId) {
        boolean adShown = false;
        double price = CustomAdShower.getPrice(adId);
        AdCacheEntry entry = AdCache.getInstance().getCachedEntry(adId);
        // The cached entry wins only when its price is strictly above the custom price. For
        // example, custom 1.5 with cached 2.0 shows the cached ad, while equal prices or a missing
        // entry fall through to CustomAdShower.show. An entry with a null ad gives false without
        // trying CustomAdShower.
        if (entry != null && !(price >= entry.price)) {
            if (entry.ad != null) {
                adShown = entry.ad.show((ViewGroup) null);
                if (adShown) {
                    RewardAdManager.getInstance(getContext()).setRewardId(adId);
                }
                if (entry.ad instanceof MultiLoadAd) {
                    AdCache.getInstance().recycle(15, entry);
                } else {
                    AdCache.getInstance().recycle(adId, entry);
                }
            }
        } else {
            adShown = CustomAdShower.show(adId);
        }
        return adShown;
    }

    /**
     * Starts at true and clears it. Offline gives false, and a custom id with a CustomAdCache hit
     * stays true. Otherwise id 4 needs only an AdCache entry, while every other id needs
     * getCachedAd to return non-null.
     */
    public static boolean isAdLoaded(int adId) {
        boolean adLoaded = true;
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            adLoaded = false;
        } else if (!isAdTypeCustom(adId) || CustomAdCache.get(adId) == null) {
            if (adId == 4) {
                if (AdCache.getInstance().getCachedEntry(adId) == null) {
                    adLoaded = false;
                }
            } else if (AdCache.getInstance().getCachedAd(adId) == null) {
                adLoaded = false;
            }
        }
        return adLoaded;
    }

    public static boolean isAdLoadedWhenShow(int adId) {
        boolean loaded = false;
        if (DeviceUtils.isNetworkAvailable(getContext())) {
            // The && binds tighter than ||, so a ready Unity placement counts for any id, not just
            // custom ones.
            if (isAdTypeCustom(adId) && CustomAdCache.get(adId) != null
                    || UnityAdManager.getInstance(getContext()).isReady(adId)) {
                loaded = true;
            } else {
                // Ids that RewardAdManager allows need only a cache entry, matching what
                // showCachedAd uses; other ids need a cached ad.
                if (RewardAdManager.getInstance(getContext()).isAdTypeAllowed(adId)) {
                    if (AdCache.getInstance().getCachedEntry(adId) != null || UnityAdManager.getInstance(getContext()).isReady(adId)) {
                        loaded = true;
                    }
                } else {
                    if (AdCache.getInstance().getCachedAd(adId) != null || UnityAdManager.getInstance(getContext()).isReady(adId)) {
                        loaded = true;
                    }
                }
            }
        }
        return loaded;
    }

    public static boolean isLoadAdOnVideoClose(int adId) {
        // False only for ids 9 and 7, both of which isAdTypeCustom also lists.
        return adId != 9 && adId != 7;
    }

    /**
     * These ids take the CustomAdLoader branches in loadAd and showAd and the CustomAdCache checks
     * in isAdLoaded and isAdLoadedWhenShow.
     */
    public static boolean isAdTypeCustom(int adId) {
        return adId == 2 || adId == 7 || adId == 9 || adId == 4 || adId == 12
                || adId == 13 || adId == 16 || adId == 17 || adId == 18;
    }

    /**
     * Every caller here depends on MyApplication.instance being set.
     */
    private static Context getContext() {
        return MyApplication.instance.getApplicationContext();
    }

}
