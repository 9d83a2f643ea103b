package com.fenvidor.puzzle.game.connect.util;

import android.content.Context;

import com.fw.basemodules.BaseModules;

/**
 * Starts the ad SDK with the application context.
 */
public class AdSdkInitializer {
    private final Context context;

    public AdSdkInitializer(Context context) {
        this.context = context;
    }

    public void initAds() {
        BaseModules.init(context);
    }
}
