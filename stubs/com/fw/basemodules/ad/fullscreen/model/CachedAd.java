// Stand-in for the SDK's cached fullscreen ad.
package com.fw.basemodules.ad.fullscreen.model;

import com.fw.basemodules.ad.fullscreen.unit.FullscreenAd;

public class CachedAd {
    public final FullscreenAd ad;
    public final float ecpm;

    public CachedAd(FullscreenAd ad) {
        this.ad = ad;
        this.ecpm = ad.getEcpm();
    }
}
