// Stand-in for the SDK's fullscreen ad cache: the ads loaded (or put by a run) for each type.
// findAd gives the ad of the type, or else any cached one, since one rewarded ad serves all.
package com.fw.basemodules.ad.fullscreen;

import com.fw.basemodules.ad.fullscreen.model.CachedAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FullscreenAdCache {
    private static final FullscreenAdCache instance = new FullscreenAdCache();
    private final Map<Integer, CachedAd> ads = new ConcurrentHashMap<>();

    public static FullscreenAdCache getInstance() {
        return instance;
    }

    public void put(int type, CachedAd ad) {
        ads.put(type, ad);
    }

    public CachedAd getAd(int type) {
        return ads.get(type);
    }

    public CachedAd findAd(int type) {
        CachedAd ad = ads.get(type);
        if (ad == null && !ads.isEmpty()) ad = ads.values().iterator().next();
        return ad;
    }
}
