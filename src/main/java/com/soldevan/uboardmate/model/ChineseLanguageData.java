/*
 * Holds the two supported Chinese variants in two lists filled by the constructor: display names
 * and system region codes. The lists share the same order, so a region code's index also points to
 * its display name.
 */
package com.soldevan.uboardmate.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存支持的中文语言的数据
 */
public final class ChineseLanguageData {

    private static final String CN = "中文(简体)";
    private static final String HK = "中文(繁體)";
    /**
     * Display names; position i matches position i of mSystemLanguages.
     */
    private final ArrayList<String> mLanguages = new ArrayList<>();
    private final List<String> mSystemLanguages = new ArrayList<>();

    public static final Companion Companion = new Companion(null);

    public ChineseLanguageData() {
        initData();
    }

    public final ArrayList<String> getMLanguages() {
        return mLanguages;
    }

    public final List<String> getMSystemLanguages() {
        return mSystemLanguages;
    }

    private final void initData() {
        mLanguages.add(CN);
        mLanguages.add(HK);

        mSystemLanguages.add("CN");
        mSystemLanguages.add("HK");
    }

    /**
     * Example: "HK" gives 1 and "TW" gives -1; an empty code list also gives -1, and a null
     * argument fails the Kotlin null check.
     */
    public final int getSystemLanguageIndex(String language) {
        Intrinsics.checkParameterIsNotNull(language, "language");
        boolean isEmpty = mSystemLanguages == null || mSystemLanguages.size() == 0;
        return isEmpty ? -1 : mSystemLanguages.indexOf(language);
    }

    /**
     * Exposes the private display names through getters, in Kotlin companion style.
     */
    public static final class Companion {
        public final String getCN() {
            return ChineseLanguageData.CN;
        }

        public final String getHK() {
            return ChineseLanguageData.HK;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
