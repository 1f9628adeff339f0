/*
 * A shape flagged as carrying an effect path; drawing only merges the plain and effect paths into
 * a temporary path to refresh the selection bounds, and moves do nothing.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Path;

public class EffectBaseCurve extends BaseShape {
    public EffectBaseCurve(com.soldevan.uboardmate.paint.PenBase basePaint) {
        super(basePaint);

        setContaintEffect(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Path p = new Path();
        p.addPath(getMPath());
        p.addPath(getMEffectPath());
        p.computeBounds(getMSelectRectF(),true);
    }

    @Override
    public void onTouchMove(float x, float y) {

    }
}
