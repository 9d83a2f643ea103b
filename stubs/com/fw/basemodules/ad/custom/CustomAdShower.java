// Stand-in for the SDK's custom ad shower: the price of the custom ad cached for an id (0 when
// none), and showing it.
package com.fw.basemodules.ad.custom;

import com.fw.basemodules.ad.loader.model.AdCacheEntry;

public class CustomAdShower {
    public static double getPrice(int adId) {
        AdCacheEntry ad = CustomAdCache.get(adId);
        return ad == null ? 0 : ad.price;
    }

    public static boolean show(int adId) {
        AdCacheEntry ad = CustomAdCache.remove(adId);
        return ad != null && ad.ad.show(null);
    }
}
