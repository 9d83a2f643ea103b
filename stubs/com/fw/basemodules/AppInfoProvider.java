// Stand-in for the SDK's app information: the game server's host and the app config.
package com.fw.basemodules;

import android.content.Context;

public class AppInfoProvider {
    private static AppInfoProvider instance;
    private final AppConfig appConfig = new AppConfig();

    public static synchronized AppInfoProvider getInstance(Context context) {
        if (instance == null) instance = new AppInfoProvider();
        return instance;
    }

    public String getHost() {
        return "https://api.example";
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }
}
