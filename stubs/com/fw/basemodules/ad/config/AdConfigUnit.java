// Stand-in for the SDK's web ad unit: its type, target and page.
package com.fw.basemodules.ad.config;

public class AdConfigUnit {
    public final int type;
    public final int target;
    public final String url;

    public AdConfigUnit(int type, int target, String url) {
        this.type = type;
        this.target = target;
        this.url = url;
    }

    public int getTarget() {
        return target;
    }
}
