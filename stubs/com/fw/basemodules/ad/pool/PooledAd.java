// Stand-in for the SDK's pooled ad: an ad and when it expires.
package com.fw.basemodules.ad.pool;

import com.fw.basemodules.ad.fullscreen.unit.FullscreenAd;

public class PooledAd {
    public final FullscreenAd ad;
    private final long expiresAt;

    public PooledAd(FullscreenAd ad, long expiresAt) {
        this.ad = ad;
        this.expiresAt = expiresAt;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expiresAt;
    }
}
