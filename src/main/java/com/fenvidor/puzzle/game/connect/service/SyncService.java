/*
 * Background service that, for each intent, reports an online log and then sends reach analytics.
 * reportOnlineLog limits the active report to once per ten minutes, using a timestamp kept in the
 * "wordconnect" preferences. The referrer report runs on every call.
 */
package com.fenvidor.puzzle.game.connect.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fw.basemodules.util.DeviceUtils2;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.game.connect.analytics.StatReporter;

public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        reportOnlineLog(this);
        AnalyticsHelper.getInstance(getApplicationContext()).sendReachAnalytics();
    }

    public static void reportOnlineLog(final Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("wordconnect",Context.MODE_PRIVATE);
        // The default of 0 means the very first call always passes the time check.
        long lastReportTime = sharedPreferences.getLong("ONLINE_LOG_LAST_TIME",0);
        long curTime = System.currentTimeMillis();
        // 10*60*1000 is 600000 ms. The timestamp is saved before checkOnline completes, so a
        // second call within ten minutes is skipped even if the first check is still running.
        if( curTime - lastReportTime > 10*60*1000){
            sharedPreferences.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();
            DeviceUtils2.checkOnline(context, new DeviceUtils2.Callback() {
                @Override
                public void onDone() {
                    // The active report is sent only from the checkOnline callback, not directly.
                    StatReporter.reportActive(context);
                }
            });
        }
        // Runs whether or not the ten-minute check passed.
        StatReporter.reportReferrer(context,null);
    }


}
