// Stand-in for the SDK's remote ad unit list: the units a run gave it (setUnits), none by default.
package com.fw.basemodules.ad.remote;

import android.content.Context;

import com.fw.basemodules.adunit.AdUnitList;
import com.fw.basemodules.adunit.AdUnits;

import java.util.ArrayList;
import java.util.List;

public class AdUnitLoader {
    private static List<AdUnits.Unit> units = new ArrayList<>();

    public static void setUnits(List<AdUnits.Unit> given) {
        units = given;
    }

    public AdUnitLoader(Context context) {
    }

    public AdUnitList.Result load() {
        return new AdUnitList.Result(new ArrayList<>(units));
    }
}
