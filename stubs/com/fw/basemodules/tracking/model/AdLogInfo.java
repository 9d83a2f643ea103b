// Stand-in for the SDK's ad log entry.
package com.fw.basemodules.tracking.model;

public class AdLogInfo {
    public String placement;
    public int adType;
    public String callToAction;
    public String cacheUsage;
    public int slotGroup;
    public int slotIndex;
    public int slotSubIndex = -1;
}
