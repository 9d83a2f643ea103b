// Stand-in for the SDK's ad unit lookup: the first enabled unit of a type among those given.
package com.fw.basemodules.ad.fullscreen.config;

import android.content.Context;

import com.fw.basemodules.ad.remote.AdUnitLoader;
import com.fw.basemodules.adunit.AdUnits;

public class AdUnitFinder {
    public static AdUnits.Unit find(Context context, int type) {
        for (AdUnits.Unit unit : new AdUnitLoader(context).load().getUnits()) {
            if (unit.getType() == type && unit.isEnabled()) return unit;
        }
        return null;
    }
}
