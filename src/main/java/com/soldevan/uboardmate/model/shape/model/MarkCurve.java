/*
 * A Curve subclass built with a highlighter pen that adds no behaviour of its own.
 */
package com.soldevan.uboardmate.model.shape.model;

import com.soldevan.uboardmate.paint.HighlighterPen;

public final class MarkCurve extends Curve {

    public MarkCurve(HighlighterPen paintBase) {
        super(paintBase);
    }
}
