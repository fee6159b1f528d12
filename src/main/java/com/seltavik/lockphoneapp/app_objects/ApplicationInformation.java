package com.seltavik.lockphoneapp.app_objects;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** An installed app's name and package name **/
public class ApplicationInformation {

    public final String appName;
    public final String packageName;

    private ApplicationInformation(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    /** Reads the app from the PackageManager; null when it is not installed **/
    public static ApplicationInformation getAppInfoByPackageName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return new ApplicationInformation(packageManager.getApplicationLabel(info).toString(), packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
