// Stand-in for the SDK's user behaviour tracker: logs what it tracks under "UserBehavior".
package com.fw.basemodules.behavior;

import android.content.Context;
import android.util.Log;

public class UserBehaviorTracker {
    public static void track(Context context, String id, String result) {
        Log.i("UserBehavior", id + "=" + result);
    }
}
