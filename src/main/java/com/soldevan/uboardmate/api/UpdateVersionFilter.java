/*
 * Keeps an update result only when its version code is greater than the installed app's, and
 * clears the stored appUpdate flag when it is not. NetworkManager.checkUpdate uses the shared
 * INSTANCE as an Rx filter. test casts each item to UpdateAppResult and delegates to
 * isUpdateAvailable.
 */
package com.soldevan.uboardmate.api;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.util.AppInfo;
import com.soldevan.uboardmate.api.bean.UpdateAppResult;
import com.soldevan.uboardmate.prefs.PrefsManager;

final class UpdateVersionFilter<T>  implements Predicate {

    public static final UpdateVersionFilter INSTANCE = new UpdateVersionFilter();

    public final boolean isUpdateAvailable(UpdateAppResult it) {
        boolean flag = false;
        Intrinsics.checkParameterIsNotNull(it, "it");
        Integer versionCode = it.getVersionCode();
        // A result without a version code throws here; inside an Rx filter, that exception reaches
        // the subscriber as an error.
        if (versionCode == null) {
            Intrinsics.throwNpe();
        }

        int resultVersion = versionCode.intValue();
        int currentVersion = AppInfo.INSTANCE.getAppVersionCode();
        // No newer version offered: clear the stored update flag
        if (resultVersion <= currentVersion) {
            PrefsManager.getInstance().putBoolean("appUpdate", false);
        }
        Integer latestVersionCode = it.getVersionCode();
        if (latestVersionCode == null) {
            Intrinsics.throwNpe();
        }

        // For example, a server code of 12 against an installed 10 returns true. A code of 10
        // against 10 returns false and, through the branch above, writes false to appUpdate.
        if (latestVersionCode.intValue() > AppInfo.INSTANCE.getAppVersionCode()) {
            flag = true;
        }

        return flag;
    }

    @Override
    public boolean test(Object t) {
        return isUpdateAvailable((UpdateAppResult)t);
    }
}
