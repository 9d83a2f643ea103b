// Stand-in for the SDK's cache entry: an ad and its price.
package com.fw.basemodules.ad.loader.model;

import com.fw.basemodules.ad.loader.handle.AdHandle;

public class AdCacheEntry {
    public final AdHandle ad;
    public final double price;

    public AdCacheEntry(AdHandle ad, double price) {
        this.ad = ad;
        this.price = price;
    }
}
