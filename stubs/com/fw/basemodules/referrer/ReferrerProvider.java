// Stand-in for the SDK's referrer store: the install referrer the app kept when it arrived.
package com.fw.basemodules.referrer;

import android.content.Context;
import android.preference.PreferenceManager;

public class ReferrerProvider {
    public static String getReferrer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("INSTALL_REFERRER_BACKUP", "");
    }
}
