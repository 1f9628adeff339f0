/*
 * Switches the app language for an activity. It applies the given Locale to the base context's
 * resources and to the JVM default, saves the language string under the "language" preference key,
 * and shows a toast. Finally it hands the new configuration to the activity's
 * onConfigurationChanged.
 */
package com.soldevan.uboardmate.storage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

import com.guaner.uboardmate.R;
import com.soldevan.util.ToastUtils;
import com.soldevan.uboardmate.prefs.PrefsManager;

import java.util.Locale;

public final class LocaleHelper {

    private LocaleHelper(){}

    public static final LocaleHelper INSTANCE = new LocaleHelper();

    public static void setLocale(Activity activity, Locale locale, String language){
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(locale, "locale");
        Intrinsics.checkParameterIsNotNull(language, "language");

        Context context = activity.getBaseContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "activity.baseContext");
        Resources res = context.getResources();
        Intrinsics.checkExpressionValueIsNotNull(res, "res");
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        conf.locale = locale;
        // Setting both the configuration and the JVM default means resource lookups and
        // default-locale formatting follow the new locale.
        Locale.setDefault(locale);
        res.updateConfiguration(conf, dm);

        // Only the language argument is stored, not the Locale object itself.
        PrefsManager.getInstance().putString("language", language);
        ToastUtils toastUtils = ToastUtils.INSTANCE;
        String string = activity.getResources().getString(R.string.current_language);
        Intrinsics.checkExpressionValueIsNotNull(string, "activity.resources.getSt….string.current_language)");
        toastUtils.show(string);

        // Called last, once the resources carry the new locale and the preference is saved, so the
        // activity's handler sees both.
        activity.onConfigurationChanged(conf);
    }

}
