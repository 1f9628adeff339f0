/*
 * Static entry point that forwards crossing tests to one shared SelectionHitTester, created when
 * the class loads.
 */
package com.soldevan.uboardmate.selection;

import android.graphics.PointF;

import com.soldevan.uboardmate.model.DrawData;

public class SelectionHitUtil {

    private static SelectionState selectionState;

    static {
        SelectionHitUtil.selectionState = new SelectionState();
        SelectionHitUtil.hitTester = new SelectionHitTester();
    }

    /**
     * Declared after the static block but without an initializer, so the value assigned there is
     * kept.
     */
    private static SelectionHitTester hitTester;

    public static boolean isCrossingSelection(DrawData object, PointF start, PointF end) {
        return SelectionHitUtil.hitTester.isCrossingSelection(object, start, end);
    }
}
