/*
 * Switches the app's resource locale from a short region code and records the resulting country.
 * setLanguage maps the code to a Locale, writes it into the configuration of the given context's
 * Resources and applies it, after which getCountry returns that locale's country. Before any call
 * with a non-empty code, getCountry returns null. The LanguageData is created once in the
 * constructor and handed out by getLanguageData.
 */
package com.soldevan.uboardmate.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.model.LanguageData;

import java.util.Locale;

public final class LanguageManager {
    /**
     * Null until setLanguage is called with a non-empty code.
     */
    private String country;
    private final Context context;
    private LanguageData languageData;

    public LanguageManager(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "mContext");
        this.context = context;
        // The field has no initializer, so it is always null here and a new LanguageData is always
        // created.
        if (this.languageData == null) {
            this.languageData = new LanguageData();
        }

    }

    public final LanguageData getLanguageData() {
        return this.languageData;
    }

    public final String getCountry() {
        return this.country;
    }


    public final void setLanguage(String language) {
        // A null or empty code leaves both the configuration and the stored country untouched.
        if (language != null && !Intrinsics.areEqual((Object) language, (Object) "")) {
            Resources resource = this.context.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resource, "resource");
            DisplayMetrics dm = resource.getDisplayMetrics();
            // The configuration object is changed in place, then pushed back through
            // updateConfiguration below.
            Configuration sysConfig = resource.getConfiguration();
            switch (language) {
                case "CN":
                    sysConfig.locale = Locale.PRC;
                    break;
                case "TW":
                    sysConfig.locale = Locale.TAIWAN;
                    break;
                case "DE":
                    sysConfig.locale = Locale.GERMANY;
                    break;
                case "FR":
                    sysConfig.locale = Locale.FRANCE;
                    break;
                case "US":
                    sysConfig.locale = Locale.US;
                    break;
                case "IT":
                    sysConfig.locale = new Locale("it", "IT");
                    break;
                case "FI":
                    sysConfig.locale = new Locale("fi", "FI");
                    break;
                case "NL":
                    sysConfig.locale = new Locale("nl", "NL");
                    break;
                // The "NO" code uses the language tag nb, not no.
                case "NO":
                    sysConfig.locale = new Locale("nb", "NO");
                    break;
                case "ES":
                    sysConfig.locale = new Locale("es", "ES");
                    break;
                case "SE":
                    sysConfig.locale = new Locale("sv", "SE");
                    break;
                case "DK":
                    sysConfig.locale = new Locale("da", "DK");
                    break;
                case "TR":
                    sysConfig.locale = new Locale("tr", "TR");
                    break;
                case "HK":
                    sysConfig.locale = new Locale("zh", "HK");
                    break;
                // The "AR" code maps to language ar with country IL, so getCountry then returns
                // "IL", not "AR".
                case "AR":
                    sysConfig.locale = new Locale("ar", "IL");
                    break;
                // Any unknown code, such as "JP", falls back to US English, so the country becomes
                // "US".
                default:
                    sysConfig.locale = Locale.US;
            }

            // Applies the changed locale to this Resources instance, so resources loaded through
            // it afterwards use the new locale.
            resource.updateConfiguration(sysConfig, dm);
            Locale locale = sysConfig.locale;
            Intrinsics.checkExpressionValueIsNotNull(locale, "config.locale");
            // Stores the locale's region code; for example "CN" selects Locale.PRC, whose country
            // is "CN", and "HK" gives "HK".
            this.country = locale.getCountry();
        }

    }
}
