package com.fw.basemodules.wuu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.AppInfoProvider;
import com.fw.basemodules.ad.config.AdConfigUnit;
import com.fw.basemodules.wp.WebPreloader;

public class BeAER extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        boolean isDebug = intent.getBooleanExtra("debug", false);
        if (isDebug) {
            WebPreloader.preload(WebPreloader.loadUnits(context), WebPreloader.typeFilter(1), true, new WebPreloader.Callback() {
                @Override
                public void onUnit(AdConfigUnit adConfigUnit, String url, int preStatus) {
                    WebPreloader.openUnit(adConfigUnit.getTarget(), url, preStatus, adConfigUnit, true);
                }

                @Override
                public void onComplete() {

                }
            });
        }
        AppConfig appConfig = AppInfoProvider.getInstance(context).getAppConfig();
        if (appConfig == null) return;

        AppConfig.UmaConfig umaConfig = appConfig.umaConfig;
        if (umaConfig == null) return;

        String stat = intent.getStringExtra("sdu");
        if (!TextUtils.isEmpty(stat)) {
            umaConfig.report("wuu", "rec", stat);
        }
    }
}
