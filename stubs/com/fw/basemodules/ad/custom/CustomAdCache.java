// Stand-in for the SDK's custom ad cache: the custom ad loaded for each id, with its price.
package com.fw.basemodules.ad.custom;

import com.fw.basemodules.ad.loader.model.AdCacheEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CustomAdCache {
    private static final Map<Integer, AdCacheEntry> ads = new ConcurrentHashMap<>();

    public static void put(int adId, AdCacheEntry ad) {
        ads.put(adId, ad);
    }

    public static AdCacheEntry get(int adId) {
        return ads.get(adId);
    }

    static AdCacheEntry remove(int adId) {
        return ads.remove(adId);
    }
}
