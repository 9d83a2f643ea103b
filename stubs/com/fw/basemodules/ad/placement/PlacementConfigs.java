// Stand-in for the SDK's placement configs: the configs a run gave it, by ad type.
package com.fw.basemodules.ad.placement;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlacementConfigs {
    private static final Map<Integer, PlacementConfig> configs = new ConcurrentHashMap<>();

    public static void put(int adType, PlacementConfig config) {
        configs.put(adType, config);
    }

    public static PlacementConfig get(Context context, int adType) {
        return configs.get(adType);
    }
}
