/*
 * Holds an ordered list of page data and a video name that starts empty; both setters reject null.
 */
package com.soldevan.uboardmate.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedList;

/**
 * 页面管理
 */
public final class PageManager {

    private String mVideoName = "";

    private LinkedList<ItemPageData> mPages = new LinkedList<>();

    public final String getMVideoName() {
        return mVideoName;
    }

    public final void setMVideoName(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        mVideoName = str;
    }

    /**
     * Returns the live list, so callers that add or remove pages change this manager directly.
     */
    public final LinkedList<ItemPageData> getMPages() {
        return mPages;
    }

    public final void setMPages(LinkedList<ItemPageData> linkedList) {
        Intrinsics.checkParameterIsNotNull(linkedList, "<set-?>");
        mPages = linkedList;
    }
}
