/*
 * Chooses flavor-dependent help values and builds the language picker. Each method compares the
 * flavorType string resource with Channel.RUIJIE. That flavor gets a fixed license URL, a fixed
 * language code, CN as its only language and ChineseLanguageData, while other flavors use the
 * given language or LanguageData. createLanguageDialog wires an adapter to one of the two listener
 * classes. On a selection, the listener maps the chosen label to a Locale, stores the saved code
 * on MainActivity.currentText, applies it through LocaleHelper and dismisses the dialog.
 */
package com.soldevan.uboardmate

import android.app.Activity
import android.content.Context
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.config.Channel
import com.soldevan.uboardmate.model.ChineseLanguageData
import com.soldevan.uboardmate.model.LanguageData
import com.soldevan.uboardmate.presenter.LanguageManager
import com.soldevan.uboardmate.storage.LocaleHelper
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.view.adapter.LanguageAdapter
import com.soldevan.uboardmate.view.widget.dialog.BaseDialog
import com.soldevan.util.DimenUtils
import java.util.Locale

object HelpUrlProvider {

    /**
     * For other flavors the language string goes into the URL path, so US gives a path ending in
     * USLisence//.
     */
    fun getLicenseUrl(language: String): String{
        return if (DimenUtils.getString(R.string.flavorType) == Channel.RUIJIE.value )
            "http://update.vendor.example/reg/UBMLisence/RJCNLisence"
        else
            "http://update.vendor.example/reg/UBMLisence/${language}Lisence//"
    }

    fun getLanguageCode(language: String): String{
        return if (DimenUtils.getString(R.string.flavorType) == Channel.RUIJIE.value)
            "RUIJIECN"
        else
            language
    }

    // The RUIJIE flavor always uses CN; other flavors fall back to US for unsupported languages
    fun validateLanguage(context: Context, savedLanguage: String): String{
        // Works on a copy so an accepted saved value comes back unchanged; FR stays FR if
        // LanguageData lists it in mSystemLanguage, and otherwise becomes US.
        var language = savedLanguage
        if (DimenUtils.getString(R.string.flavorType) == Channel.RUIJIE.value){
            if (language != "CN") language = "CN"
        }else{
            val languageManager = LanguageManager(context)
            // Throws NullPointerException if LanguageManager has no languageData.
            val languageData = languageManager.languageData!!
            if (!languageData.mSystemLanguage.contains(language)) {
                language = "US"
            }
        }

        return language
    }

    fun createLanguageDialog(context: Context, languageDialog: BaseDialog) : LanguageAdapter{
        if (DimenUtils.getString(R.string.flavorType) == Channel.RUIJIE.value){
            val chineseLanguageData = ChineseLanguageData()
            val languageAdapter = LanguageAdapter(context,
                    R.layout.dialog_language_item, ChineseLanguageClickListener(chineseLanguageData, context, languageDialog), chineseLanguageData.mLanguages)
            // Preselects the row matching the code last saved on MainActivity.currentText. The
            // cast throws ClassCastException for any context that is not a MainActivity.
            languageAdapter.selectedPosition = chineseLanguageData.getSystemLanguageIndex((context as MainActivity).currentText)
            return languageAdapter
        }else{
            val languageData = LanguageData()
            val languageAdapter = LanguageAdapter(context,
                    R.layout.dialog_language_item, LanguageClickListener(languageData, context, languageDialog), languageData.mLanguages)
            languageAdapter.selectedPosition = languageData.getSystemLanguageIndex((context as MainActivity).currentText)
            return languageAdapter
        }
    }

    class ChineseLanguageClickListener(private val data: ChineseLanguageData, private val context: Context, private val languageDialog: BaseDialog) : LanguageAdapter.OnLanguageSelectedListener {
        override fun onLanguageSelected(layoutPosition: String) {
            // Finds the label's index in mLanguages and reads the code at the same index in
            // mSystemLanguages, so the two must stay aligned; an unknown label gives index -1 and
            // the lookup throws.
            val currentLanguageCode = data.mSystemLanguages[data.mLanguages.indexOf(layoutPosition)]
            val locale: Locale
            var saveLanguageText = currentLanguageCode

            // CN uses the PRC locale, and HK uses Chinese with the looked-up code as region. Any
            // other label falls back to the device default and saves that locale's language
            // instead of the looked-up code.
            if (layoutPosition == LanguageData.CN)
                locale = Locale.PRC
            else if (layoutPosition == LanguageData.HK)
                locale = Locale("zh", currentLanguageCode)
            else {
                locale = Locale.getDefault()
                saveLanguageText = Locale.getDefault().language
            }
            (context as MainActivity).currentText = saveLanguageText
            LocaleHelper.setLocale(context as Activity, locale, saveLanguageText)
            languageDialog.dismiss()

        }
    }

    class LanguageClickListener(private val data: LanguageData, private val context: Context, private val languageDialog: BaseDialog) : LanguageAdapter.OnLanguageSelectedListener {
        override fun onLanguageSelected(layoutPosition: String) {

            // Same aligned-index lookup as the Chinese listener, but reading mSystemLanguage.
            val currentLanguageCode = data.mSystemLanguage[data.mLanguages.indexOf(layoutPosition)]
            val locale: Locale
            var saveLanguageText = currentLanguageCode

            // Labels with a ready Locale constant use it. The others build Locale(language, code)
            // with the looked-up code as region, so if the code found for DA were DK the result
            // would be da_DK.
            if (layoutPosition == LanguageData.EN)
                locale = Locale.US
            else if (layoutPosition == LanguageData.CN)
                locale = Locale.PRC
            else if (layoutPosition == LanguageData.TW)
                locale = Locale.TAIWAN
            else if (layoutPosition == LanguageData.HK)
                locale = Locale("zh", currentLanguageCode)
            else if (layoutPosition == LanguageData.FR)
                locale = Locale.FRANCE
            else if (layoutPosition == "العربية")
                locale = Locale("ar", currentLanguageCode)
            else if (layoutPosition == LanguageData.DA)
                locale = Locale("da", currentLanguageCode)
            else if (layoutPosition == LanguageData.DE)
                locale = Locale.GERMANY
            else if (layoutPosition == LanguageData.FI)
                locale = Locale("fi", currentLanguageCode)
            else if (layoutPosition == LanguageData.NL)
                locale = Locale("nl", currentLanguageCode)
            else if (layoutPosition == LanguageData.NB)
                locale = Locale("nb", currentLanguageCode)
            else if (layoutPosition == LanguageData.SV)
                locale = Locale("sv", currentLanguageCode)
            else if (layoutPosition == LanguageData.ES)
                locale = Locale("es", currentLanguageCode)
            else if (layoutPosition == LanguageData.IT)
                locale = Locale("it", currentLanguageCode)
            else if (layoutPosition == LanguageData.TR)
                locale = Locale("tr", currentLanguageCode)
            else {
                // Unmatched labels fall back to the device default and save its language code.
                locale = Locale.getDefault()
                saveLanguageText = Locale.getDefault().language
            }

            (context as MainActivity).currentText = saveLanguageText
            LocaleHelper.setLocale(context as Activity, locale, saveLanguageText)
            languageDialog.dismiss()

        }
    }
}
