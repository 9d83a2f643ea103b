// Stand-in for the SDK's ad cache: the entries loaded (or put by a run) for each id; a recycled
// entry leaves the cache.
package com.fw.basemodules.ad.loader;

import com.fw.basemodules.ad.loader.handle.AdHandle;
import com.fw.basemodules.ad.loader.model.AdCacheEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdCache {
    private static final AdCache instance = new AdCache();
    private final Map<Integer, AdCacheEntry> entries = new ConcurrentHashMap<>();

    public static AdCache getInstance() {
        return instance;
    }

    public void put(int adId, AdCacheEntry entry) {
        entries.put(adId, entry);
    }

    public AdCacheEntry getCachedEntry(int adId) {
        return entries.get(adId);
    }

    public AdHandle getCachedAd(int adId) {
        AdCacheEntry entry = entries.get(adId);
        return entry == null ? null : entry.ad;
    }

    public void recycle(int adId, AdCacheEntry entry) {
        entries.values().remove(entry);
    }
}
