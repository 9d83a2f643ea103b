/*
 * Static helpers that check whether today is the install day, open a feedback email, read the
 * app's version name and test whether given packages are installed.
 */
package com.fenvidor.puzzle.game.connect.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fw.basemodules.util.DeviceStatus;
import com.fenvidor.puzzle.game.connect.MyApplication;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.woldlink.game.connect.R;

public class Utility {

    /**
     * True on the calendar day of the install. The install time is in seconds.
     */
    public static boolean isFirstDayTime() {
        long installTime = DeviceStatus.getInstance(MyApplication.instance).getInstallTime();
        // Converts seconds to milliseconds before comparing; for example, 86400 s becomes 86400000
        // ms, the unit System.currentTimeMillis uses.
        return AnalyticsHelper.isSameDay(installTime * 1000, System.currentTimeMillis());
    }

    public static void sendEmailToOfficial(Context context, String subject) {
        // ACTION_SENDTO with a mailto URI built from the feedback_email resource narrows the
        // handlers to email apps. NEW_TASK lets a context that is not an activity start it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when this package cannot be found.
            return "";
        }
    }

    public static boolean isGooglePlayExist(Context context) {
        return isInstalled(context, "com.android.vending");
    }

    public static boolean isFacebookExist(Context context) {
        return isInstalled(context, "com.facebook.katana");
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is the
     * only sign of absence used here.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
