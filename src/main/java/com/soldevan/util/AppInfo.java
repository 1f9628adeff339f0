/*
 * Reads the version code of an installed package through the application's PackageManager, and
 * uses the app's own package when none is given. A blank name, missing package info or an unknown
 * package all come back as -1 rather than as an exception, so callers must treat -1 as no version.
 */
package com.soldevan.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {
    public static final AppInfo INSTANCE = new AppInfo();

    private AppInfo() {
    }

    public final int getAppVersionCode() {
        String packageName = AppContext.INSTANCE.getApplication().getPackageName();
        Intrinsics.checkExpressionValueIsNotNull(packageName, "Utils.app.packageName");
        return getAppVersionCode(packageName);
    }

    public final int getAppVersionCode(String packageName) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        // isSpace counts an empty or all-whitespace name as blank, so "  " returns -1 without
        // asking the package manager.
        if (isSpace(packageName)) {
            return -1;
        }
        try {
            PackageInfo pi = AppContext.INSTANCE.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            if (pi == null) {
                return -1;
            }
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private final boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        int i = 0;
        int len = s.length();
        while (i < len) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
            i++;
        }
        return true;
    }
}
