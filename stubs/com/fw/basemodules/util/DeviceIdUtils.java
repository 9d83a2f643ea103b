// Stand-in for the SDK's device id: the id DeviceUtils2 keeps.
package com.fw.basemodules.util;

import android.content.Context;

public class DeviceIdUtils {
    public static String getDeviceId(Context context) {
        return DeviceUtils2.getUuid(context);
    }
}
