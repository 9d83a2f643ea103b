// Stand-in for the SDK's transfer-flow ads: the ads (as JSON text) a run gave it, none by default.
package com.fw.basemodules.ad.transferflows.manager;

import android.content.Context;

public class TransferFlowAdManager {
    private static final TransferFlowAdManager instance = new TransferFlowAdManager();
    private String ads;

    public static TransferFlowAdManager getInstance(Context context) {
        return instance;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }

    public String getAds() {
        return ads;
    }
}
