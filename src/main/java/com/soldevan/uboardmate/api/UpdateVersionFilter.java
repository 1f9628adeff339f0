package com.soldevan.uboardmate.api;

import a.a.d.Predicate;

import b.d.b.Intrinsics;

import com.soldevan.base.AppInfo;
import com.soldevan.uboardmate.api.bean.UpdateAppResult;
import com.soldevan.uboardmate.prefs.PrefsManager;

final class UpdateVersionFilter<T>  implements Predicate {

    public static final UpdateVersionFilter INSTANCE = new UpdateVersionFilter();

    public final boolean isUpdateAvailable(UpdateAppResult it) {
        boolean flag = false;
        Intrinsics.b(it, "it");
        Integer versionCode = it.getVersionCode();
        if (versionCode == null) {
            Intrinsics.a();
        }

        int resultVersion = versionCode.intValue();
        int currentVersion = AppInfo.Companion.getVersionCode();
        // No newer version offered: clear the stored update flag
        if (resultVersion <= currentVersion) {
            PrefsManager.getInstance().putBoolean("appUpdate", false);
        }
        Integer latestVersionCode = it.getVersionCode();
        if (latestVersionCode == null) {
            Intrinsics.a();
        }

        if (latestVersionCode.intValue() > AppInfo.Companion.getVersionCode()) {
            flag = true;
        }

        return flag;
    }

    @Override
    public boolean test(Object t) {
        return isUpdateAvailable((UpdateAppResult)t);
    }
}
