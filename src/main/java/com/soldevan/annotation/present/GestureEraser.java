/*
 * Single hook that offers a touch event for eraser handling and reports whether it was taken.
 */
package com.soldevan.annotation.present;

import android.view.MotionEvent;

public interface GestureEraser {
    boolean gestureEraser(MotionEvent event);
}
