// Stand-in for the SDK's ad event log: logs each event under "AdEventLogger".
package com.fw.basemodules.ad.stats;

import android.content.Context;
import android.util.Log;

public class AdEventLogger {
    public static void logEvent(Context context, String network, String action, String key, int adType, String extra) {
        Log.i("AdEventLogger", network + " " + action + " " + key + " " + adType + " " + extra);
    }
}
