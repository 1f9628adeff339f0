/*
 * Holds the fourteen supported interface languages in two lists that the constructor fills in the
 * same order. One list has the native display names, the other the system region codes that select
 * them. getSystemLanguageIndex turns a code into a position, and that position reads the matching
 * display name from the other list. The companion getters expose each display-name constant.
 */
package com.soldevan.uboardmate.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存支持的语言数据
 */
public final class LanguageData {

    public static final String CN = "中文(简体)";
    public static final String FI = "Suomi";
    public static final String FR = "Français";
    public static final String ES = "Español";
    public static final String HK = "中文(香港)";
    public static final String NB = "Norsk språk";
    public static final String EN = "English";
    public static final String DE = "Deutsch";
    public static final String TW = "中文(台灣)";
    public static final String SV = "Svenska";
    public static final String NL = "Nederlands";
    public static final String IT = "Italiana";
    public static final String DA = "Dansk";
    public static final String TR = "Türkçe";
    /**
     * Both lists must keep the same length and order. Each setter replaces only one list, so a
     * caller replacing one must replace the other too, or the indices no longer match.
     */
    private List<String> mLanguages = new ArrayList<>();
    private List<String> mSystemLanguage = new ArrayList<>();

    public static final Companion Companion = new Companion(null);

    public LanguageData() {
        initData();
    }

    public final List<String> getMLanguages() {
        return mLanguages;
    }

    public final void setMLanguages(List<String> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        mLanguages = list;
    }

    public final List<String> getMSystemLanguage() {
        return mSystemLanguage;
    }

    public final void setMSystemLanguage(List<String> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        mSystemLanguage = list;
    }

    /**
     * The order here defines the pairing by index with the codes added below; adding a language
     * means adding it to both lists at the same position.
     */
    private final void initData() {
        mLanguages.add(CN);
        mLanguages.add(FI);
        mLanguages.add(FR);
        mLanguages.add(ES);
        mLanguages.add(HK);
        mLanguages.add(NB);
        mLanguages.add(EN);
        mLanguages.add(DE);
        mLanguages.add(TW);
        mLanguages.add(SV);
        mLanguages.add(NL);
        mLanguages.add(IT);
        mLanguages.add(DA);
        mLanguages.add(TR);

        mSystemLanguage.add("CN");
        mSystemLanguage.add("FI");
        mSystemLanguage.add("FR");
        mSystemLanguage.add("ES");
        mSystemLanguage.add("HK");
        mSystemLanguage.add("NO"); // NB 对应系统语言代码 NO
        // English pairs with the region code US, not EN, so a lookup by "EN" gives -1.
        mSystemLanguage.add("US");
        mSystemLanguage.add("DE");
        mSystemLanguage.add("TW");
        // Swedish pairs with SE, and Danish, below, with DK, not with the names of their
        // constants.
        mSystemLanguage.add("SE");
        mSystemLanguage.add("NL");
        mSystemLanguage.add("IT");
        mSystemLanguage.add("DK");
        mSystemLanguage.add("TR");
    }

    /**
     * 获取系统语言在自定义数组里的索引值
     */
    public final int getSystemLanguageIndex(String language) {
        // Example: "US" gives 6, and getMLanguages().get(6) is "English"; an unknown code such as
        // "JP" gives -1, so callers must check before indexing.
        Intrinsics.checkParameterIsNotNull(language, "language");
        return mSystemLanguage.indexOf(language);
    }

    /**
     * Kotlin-style accessors that return the public display-name constants.
     */
    public static final class Companion {
        public final String getCN() {
            return LanguageData.CN;
        }

        public final String getFI() {
            return LanguageData.FI;
        }

        public final String getFR() {
            return LanguageData.FR;
        }

        public final String getES() {
            return LanguageData.ES;
        }

        public final String getHK() {
            return LanguageData.HK;
        }

        public final String getNB() {
            return LanguageData.NB;
        }

        public final String getEN() {
            return LanguageData.EN;
        }

        public final String getDE() {
            return LanguageData.DE;
        }

        public final String getTW() {
            return LanguageData.TW;
        }

        public final String getSV() {
            return LanguageData.SV;
        }

        public final String getNL() {
            return LanguageData.NL;
        }

        public final String getIT() {
            return LanguageData.IT;
        }

        public final String getDA() {
            return LanguageData.DA;
        }

        public final String getTR() {
            return LanguageData.TR;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
