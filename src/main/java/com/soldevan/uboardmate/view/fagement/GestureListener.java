/*
 * Turns gesture-detector callbacks into two callback events: a tap reported with both its down and
 * up events, and moves reported in raw screen coordinates. onDown keeps a copy of each down event
 * so onSingleTapUp can pass it along with the up event.
 */
package com.soldevan.uboardmate.view.fagement;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private GestureCallback listener;

    private MotionEvent lastDownEvent;

    public interface GestureCallback {
        void onTap(MotionEvent e, MotionEvent e1);

        void onMove(float rawX, float rawY);
    }

    public GestureListener(GestureCallback listener) {
        this.listener = listener;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        this.lastDownEvent = MotionEvent.obtain(e);
        return super.onDown(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // lastDownEvent is a copy of the event passed to onDown, so its values stay valid after the
        // caller recycles the original.
        if (null != listener) listener.onTap(lastDownEvent, e);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only move events are forwarded, and raw coordinates are relative to the screen rather
        // than to the view.
        if (e2.getAction() == MotionEvent.ACTION_MOVE){
            float rawX = e2.getRawX();
            float rawY = e2.getRawY();
            if (null != listener) listener.onMove(rawX,rawY);
        }
        return false;
    }


}
