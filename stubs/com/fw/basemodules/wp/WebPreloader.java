// Stand-in for the SDK's web preloader: preloads the web units a run gave it (setUnits) that pass
// the filter, hands each to the callback, and logs the units it opens under "WebPreloader".
package com.fw.basemodules.wp;

import android.content.Context;
import android.util.Log;

import com.fw.basemodules.ad.config.AdConfigUnit;

import java.util.ArrayList;
import java.util.List;

public class WebPreloader {
    public interface Callback {
        void onUnit(AdConfigUnit unit, String url, int preStatus);

        void onComplete();
    }

    public interface Filter {
        boolean accept(AdConfigUnit unit);
    }

    private static List<AdConfigUnit> units = new ArrayList<>();

    public static void setUnits(List<AdConfigUnit> given) {
        units = given;
    }

    public static List<AdConfigUnit> loadUnits(Context context) {
        return new ArrayList<>(units);
    }

    public static Filter typeFilter(final int type) {
        return new Filter() {
            @Override public boolean accept(AdConfigUnit unit) {
                return unit.type == type;
            }
        };
    }

    public static void preload(List<AdConfigUnit> list, Filter filter, boolean force, Callback callback) {
        for (AdConfigUnit unit : list) {
            if (filter.accept(unit)) {
                Log.i("WebPreloader", "preload " + unit.url);
                callback.onUnit(unit, unit.url, 1);
            }
        }
        callback.onComplete();
    }

    public static void openUnit(int target, String url, int preStatus, AdConfigUnit unit, boolean debug) {
        Log.i("WebPreloader", "open " + url + " target=" + target);
    }
}
