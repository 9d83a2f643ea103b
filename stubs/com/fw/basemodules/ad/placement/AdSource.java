// Stand-in for the SDK's ad source of a placement slot.
package com.fw.basemodules.ad.placement;

public class AdSource {
    public String network;
    public String key;
    public int priority;
    public int weight;
    public int keyStyle;
}
