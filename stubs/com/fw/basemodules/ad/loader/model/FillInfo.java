// Stand-in for the SDK's fill report: the id that was filled.
package com.fw.basemodules.ad.loader.model;

public class FillInfo {
    public final int adId;

    public FillInfo(int adId) {
        this.adId = adId;
    }
}
