// Stand-in for the SDK's placement config: its slots and their sources.
package com.fw.basemodules.ad.placement;

import java.util.List;

public class PlacementConfig {
    public List<Slot> slots;

    public static class Slot {
        public int style;
        public int loadType;
        public long displayInterval;
        public List<AdSource> sources;
    }
}
