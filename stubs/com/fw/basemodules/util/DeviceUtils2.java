// Stand-in for the SDK's device helpers: ids kept in the SDK's preferences (made on first use),
// the Android id, version name and network state.
package com.fw.basemodules.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.fw.basemodules.ad.mopub.base.common.util.DeviceUtils;

import java.util.UUID;

public class DeviceUtils2 {
    public interface Callback {
        void onDone();
    }

    static String stored(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("basemodules", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    public static String getUuid(Context context) {
        return stored(context, "uuid");
    }

    public static String getUdid(Context context) {
        return getUuid(context);
    }

    public static String getClientId(Context context) {
        return getUuid(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** No Play services here, so there is no advertising id. */
    public static String getGoogleAdId(Context context) {
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName();
    }

    /** Calls back only when the device is online. */
    public static void checkOnline(Context context, Callback callback) {
        if (DeviceUtils.isNetworkAvailable(context)) {
            callback.onDone();
        }
    }
}
