// Stand-in for the SDK's ad pool: the pooled ads a run gave it, by type.
package com.fw.basemodules.ad.pool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdPool {
    private static final Map<Integer, PooledAd> ads = new ConcurrentHashMap<>();

    public static void put(int type, PooledAd ad) {
        ads.put(type, ad);
    }

    public static PooledAd get(int type) {
        return ads.get(type);
    }
}
