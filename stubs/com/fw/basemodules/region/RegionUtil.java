// Stand-in for the SDK's region lookup: the country of the device's locale.
package com.fw.basemodules.region;

import android.content.Context;

public class RegionUtil {
    public static String getRegion(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
