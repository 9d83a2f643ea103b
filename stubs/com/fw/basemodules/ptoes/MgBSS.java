// Stand-in for the SDK's install report: logs the referrer it reports under "MgBSS".
package com.fw.basemodules.ptoes;

import android.content.Context;
import android.util.Log;

import com.fw.basemodules.referrer.ReferrerProvider;

public class MgBSS {
    public static void onReferrerReceived(Context context) {
        Log.i("MgBSS", "install referrer " + ReferrerProvider.getReferrer(context));
    }
}
