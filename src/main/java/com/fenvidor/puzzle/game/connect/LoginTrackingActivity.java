package com.fenvidor.puzzle.game.connect;

import android.os.Bundle;

import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.game.connect.analytics.StatReporter;

public abstract class LoginTrackingActivity extends BaseActivity {

    private static boolean isSentLogin = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendLoginLog();
    }


    private void sendLoginLog() {

        if (!isTaskRoot() || isSentLogin) {
            return;
        }

        isSentLogin = true;
        StatReporter.reportLogin(this);
        AnalyticsHelper.getInstance(this).sendLoginAnalytics();
    }

}
