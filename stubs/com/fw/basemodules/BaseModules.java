// Stand-in for the ad SDK's entry point: holds the application context the app starts it with.
package com.fw.basemodules;

import android.content.Context;
import android.util.Log;

public class BaseModules {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        Log.i("BaseModules", "started");
    }

    public static Context getContext() {
        return context;
    }
}
