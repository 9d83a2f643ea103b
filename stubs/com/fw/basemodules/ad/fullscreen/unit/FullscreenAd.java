// Stand-in for the SDK's fullscreen ad: its type and eCPM.
package com.fw.basemodules.ad.fullscreen.unit;

public class FullscreenAd {
    public final int type;
    private final float ecpm;

    public FullscreenAd(int type, float ecpm) {
        this.type = type;
        this.ecpm = ecpm;
    }

    public float getEcpm() {
        return ecpm;
    }
}
