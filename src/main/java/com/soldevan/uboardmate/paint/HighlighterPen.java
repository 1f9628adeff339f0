/*
 * PenBase that creates its paint in the constructor, so every setter works right away; the apply
 * methods pass straight to the base setters.
 */
package com.soldevan.uboardmate.paint;

import android.graphics.Color;

public final class HighlighterPen extends PenBase {
    public final void setTranslucent() {
        // Keeps the current RGB and sets alpha to 100 out of 255, so it must run after the color
        // is applied.
        this.setColor(Color.argb(100, Color.red(this.getColor()), Color.green(this.getColor()), Color.blue(this.getColor())));
    }

    public final void applyEnabled(boolean value) {
        this.setEnabled(value);
    }

    public final void applyOpacity(int value) {
        this.setOpacity(value);
    }

    public final void applyColor(int value) {
        this.setColor(value);
    }

    public HighlighterPen() {
        this.createPaint();
    }
}
