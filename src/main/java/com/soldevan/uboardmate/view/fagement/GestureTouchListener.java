/*
 * Forwards each touch on a view to a GestureDetector and returns the detector's result as the
 * consumed flag; the shape panel attaches it to its collapsed tag button.
 */
package com.soldevan.uboardmate.view.fagement;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
    final /* synthetic */ GestureDetector $gestureDetector;

    GestureTouchListener(GestureDetector gestureDetector) {
        this.$gestureDetector = gestureDetector;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent it) {
        return this.$gestureDetector.onTouchEvent(it);
    }
}
