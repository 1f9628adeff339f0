/*
 * Contract for a drawable shape: paint itself on a Canvas and follow one pointer's down, move and
 * up coordinates.
 */
package com.soldevan.uboardmate.model.shape;

import android.graphics.Canvas;

public interface IShape {

    void onDraw(Canvas canvas);

    void onTouchDown(float x, float y);

    void onTouchMove(float x, float y);

    void onTouchUp(float x, float y);
}
