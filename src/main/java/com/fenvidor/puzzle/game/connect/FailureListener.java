package com.fenvidor.puzzle.game.connect;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;

class FailureListener implements OnFailureListener {

    final BaseActivity activity;

    FailureListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        if (!TextUtils.isEmpty(e.toString())) {
            AnalyticsHelper.sendRealTimeEvents("fdl", "exception", e.toString());
        } else {
            AnalyticsHelper.sendRealTimeEvents("fdl", "exception", "unknown");
        }
    }
}
