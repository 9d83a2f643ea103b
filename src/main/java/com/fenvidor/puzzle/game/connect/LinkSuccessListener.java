package com.fenvidor.puzzle.game.connect;

import android.net.Uri;
import android.text.TextUtils;

import com.fw.basemodules.util.DeviceStatus;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;

class LinkSuccessListener implements OnSuccessListener<PendingDynamicLinkData> {

    final BaseActivity activity;

    LinkSuccessListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PendingDynamicLinkData data) {
        handleLink(data);
    }

    public void handleLink(PendingDynamicLinkData data) {

        Uri r = null;
        if (data != null) {
            r = data.getLink();
        }

        if (r != null) {
            if (!TextUtils.isEmpty(r.toString())) {
                AnalyticsHelper.sendRealTimeEvents("fdl", r.toString(), String.valueOf(DeviceStatus.getInstance(activity).getStatusValue()));
            }
        }
    }
}
