/*
 * Contract for a touch-driven drawing delegate: consumes touch events and paints onto a canvas.
 */
package com.soldevan.annotation.present;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface BaseManager {
    boolean TouchEvent(MotionEvent event);
    void onDraw(Canvas canvas);
}
