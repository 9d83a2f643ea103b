// Stand-in for the Facebook SDK's CallbackManager: logs the results it is handed under "Facebook".
package com.facebook;

import android.content.Intent;
import android.util.Log;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Facebook", "activity result " + requestCode + " " + resultCode);
        return false;
    }
}
