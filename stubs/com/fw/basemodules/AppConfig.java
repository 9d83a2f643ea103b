// Stand-in for the SDK's app config: its UMA part reports what it is given under "UmaConfig".
package com.fw.basemodules;

import android.util.Log;

public class AppConfig {
    public UmaConfig umaConfig = new UmaConfig();

    public static class UmaConfig {
        public void report(String category, String action, String value) {
            Log.i("UmaConfig", category + "/" + action + "/" + value);
        }
    }
}
