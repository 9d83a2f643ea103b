/*
 * Handles the install referrer broadcast once per process. A non-empty referrer is reported after
 * a three-second delay on its own thread. It is also saved to default SharedPreferences under
 * INSTALL_REFERRER_BACKUP and passed to MgBSS.onReferrerReceived on a new thread pool.
 */
package com.fenvidor.puzzle.game.connect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fw.basemodules.ptoes.MgBSS;
import com.fenvidor.puzzle.game.connect.analytics.StatReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReferrerTrackingReceiver extends BroadcastReceiver {
    /**
     * Static, so it resets only when the process restarts. It is set before the empty check, so an
     * empty referrer also uses up the single pass.
     */
    public static boolean referrerHandled;

    private Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            if (referrerHandled) {
                return;
            }
            referrerHandled = true;
            final String referrer = intent.getStringExtra("referrer");
            if (!TextUtils.isEmpty(referrer)) {
                // Handle referrer
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // An interrupt cuts the wait short and the report runs at once.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        StatReporter.reportReferrer(context, referrer);
                    }
                }.start();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("INSTALL_REFERRER_BACKUP", referrer).apply();

                reportInstallAsync(context);
            }
        }
    }

    private void reportInstallAsync(final Context context) {
        // A new pool is created on each call.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                MgBSS.onReferrerReceived(context);
            }
        });
    }
}
