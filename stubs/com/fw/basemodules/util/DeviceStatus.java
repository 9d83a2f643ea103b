// Stand-in for the SDK's device status: install times (in seconds), install source and state,
// read from the package manager, and a secondary id kept in the SDK's preferences.
package com.fw.basemodules.util;

import android.content.Context;
import android.content.pm.PackageInfo;


public class DeviceStatus {
    private final Context context;

    private DeviceStatus(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceStatus getInstance(Context context) {
        return new DeviceStatus(context);
    }

    private PackageInfo info() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public long getInstallTime() {
        PackageInfo info = info();
        return info == null ? 0 : info.firstInstallTime / 1000;
    }

    public long getLastInstallTime() {
        PackageInfo info = info();
        return info == null ? 0 : info.lastUpdateTime / 1000;
    }

    /** 1 for a first install, 2 after an update. */
    public int getStatusValue() {
        return getInstallTime() == getLastInstallTime() ? 1 : 2;
    }

    public String getSource() {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    public int getIdentityVersion() {
        PackageInfo info = info();
        return info == null ? 0 : info.versionCode;
    }

    public String getSsId() {
        return DeviceUtils2.stored(context, "ss_id");
    }
}
