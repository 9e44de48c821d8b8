/*
 * Reads the installed app's version name from PackageManager.
 */
package com.velrerel.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Description: <br>
 * 应用信息<br>
 */
public class AppUtils {

    /**
     * 当前版本名，如 "3.3.2"；取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            // Looks up this app's own package with no flags, and turns a NameNotFoundException
            // into "" so callers never deal with the checked exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
