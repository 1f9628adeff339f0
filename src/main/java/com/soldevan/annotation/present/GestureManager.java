/*
 * Detects a broad contact on touch down and then routes every following event to a Gesture
 * callback until cancelGestureEraser clears the mode. On each down or pointer-down it scans all
 * pointers for the largest getSize, records that pointer's id and index, and turns gesture mode on
 * when that size exceeds a threshold shared by all instances. While the mode is on, detection is
 * skipped and each event, including moves and ups, goes straight to the callback.
 */
package com.soldevan.annotation.present;

import android.view.MotionEvent;

public  class GestureManager {
    /**
     * Static, so setTouchSize on any instance changes the threshold for all; it is compared with
     * MotionEvent.getSize values.
     */
    private static double DEFAULTSIZE = 0.02;
    /**
     * Id of the largest contact at the last down, which callers use to keep following that finger.
     */
    public int mPointerId;
    public int mPointIndex;
    private int mPointerCount;
    /**
     * Running maximum during one scan; reset to zero afterwards so the next down starts fresh.
     */
    float TouchMajor = 0.0f;
    float lastX,lastY;
    public boolean mIsgesture = false;

    public boolean GestureListener(MotionEvent event,Gesture gesture) {
        if (!mIsgesture) {
            switch (event.getActionMasked()) {
                // ACTION_DOWN has no break, so the first finger also runs the size scan below.
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                case MotionEvent.ACTION_POINTER_DOWN:
                    mPointerCount = event.getPointerCount();
                    // Example: sizes 0.01 and 0.05 with the default 0.02 threshold give TouchMajor
                    // 0.05, the second pointer's id, and gesture mode on.
                    for (int i = 0; i < mPointerCount; i++) {
                        if (TouchMajor < event.getSize(i)) {
                            TouchMajor = event.getSize(i);
                            mPointerId = (event.getPointerId(i));
                            mPointIndex = i;
                        }
                    }
                    // a contact larger than the threshold switches to the gesture eraser
                    if (TouchMajor > DEFAULTSIZE) {
                        mIsgesture = true;
                    }
                    TouchMajor = 0.0f;
                    break;
            }
        }
        // Once on, every event is forwarded, and the true return tells the caller it was consumed.
        if (mIsgesture) {
            gesture.eraser(event);
        }
        return mIsgesture;
    }
    public void  cancelGestureEraser(){
        mIsgesture = false;
    }

    public void setTouchSize(double size){
        GestureManager.DEFAULTSIZE = size;
    }

    public interface Gesture{
        void eraser(MotionEvent event);
    }

}
