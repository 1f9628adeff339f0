/*
 * Stores each width the panel's PaintWidthView reports as the pen setting width in PenSettings;
 * one shared instance is registered.
 */
package com.soldevan.uboardmate.view.fagement;

import com.soldevan.uboardmate.paint.PenSettings;
import com.soldevan.uboardmate.view.widget.PaintWidthView;

final class StrokeWidthListener implements PaintWidthView.OnWidthChangeListener {
    public static final StrokeWidthListener INSTANCE = new StrokeWidthListener();

    @Override // com.soldevan.uboardmate.view.widget.PaintWidthView.OnWidthChangeListener
    public final void onWidthChanged(Float value) {
        // A null value throws when unboxed.
        PenSettings.Companion.getInstance().setSettingWidth(value.floatValue());
    }
}
