/*
 * Sorts multi-finger touch sequences into eraser, select, page and hide-tool gestures and reports
 * them through OnScaleGestureListener. Each down clears the per-sequence state. Moves in the first
 * 800 ms check contact size for a palm eraser; with two or four fingers they also start a 500 ms
 * timer, which movement beyond 15 px cancels. When the timer finishes, it marks a long press and
 * arms a gesture by the finger count at that moment. Later moves hand that gesture to the
 * listener, whose returned type is kept. Classification happens only in DRAW mode.
 */
package com.soldevan.uboardmate.model.operation;

import android.os.CountDownTimer;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.soldevan.util.AppContext;
import com.soldevan.uboardmate.presenter.BoardPresenter;

/**
 * ClassName:GestureDetector
 * Description：手势监听器类
 * <p>
 */

public class GestureDetector {

    private static final String TAG = "GestureDetector";
    /**
     * Distance in pixels from the first pointer's down point beyond which a pending long press is
     * cancelled.
     */
    private static final int DEFAULTOFFSET = 15;
    private float mStartX;
    private float mStartY;
    /**
     * The system paging slop; a four-finger swipe must go further than five times this to turn a
     * page.
     */
    private int mTouchSlop;
    /**
     * Threshold for MotionEvent.getSize, a normalized contact size; any contact larger than this
     * is treated as a palm eraser.
     */
    private final double DEFAULTSIZE = 0.02;
    private final OnScaleGestureListener mListener;
    /**
     * Largest contact size seen in this sequence; it only grows until reset.
     */
    private float mTouchMajor = 0f;
    private int mPointerCount;
    private boolean mIsLongPressed = false;
    private boolean isPage = false;
    private boolean isTimer = false;
    private boolean isSelect = false;
    private boolean isHideUtil = false;

    private GestureType mGestureType;
    /**
     * Time of the first down; moves more than 800 ms after it are no longer classified.
     */
    private long downTime = 0;

    public GestureDetector(OnScaleGestureListener listener) {
        this.mGestureType = GestureType.NONE;

        this.mListener = listener;
        this.mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(AppContext.getApp()));
    }


    public GestureType onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The reset on down runs before the mode check, so even an ignored sequence returns NONE
        // rather than an earlier result.
        if (action == MotionEvent.ACTION_DOWN) {
            this.reset();
        }

        // Gestures are ignored while a selection or eraser mode is active
        switch (BoardPresenter.Companion.getInstance().getCurrentOperation()) {
            case SELECT:
            case GESTUREERASER:
            case GESTURESELECT:
            case ERASER:
            case POINTERASER:
            case HIDEUTIL:
                return mGestureType;

        }
        // Once the listener locks a sequence into eraser, select or page, later events return that
        // type unchanged until the next down; HIDEUTIL does not lock and keeps being processed.
        switch (mGestureType) {
            case ERASER:
            case SELECT:
            case PAGE:
                return mGestureType;
        }

        // Counted on every event, so the timer reads the latest count when it finishes, not the
        // count that started it.
        this.mPointerCount = ev.getPointerCount();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.reset();
                this.mStartX = ev.getX();
                this.mStartY = ev.getY();
                this.downTime = ev.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                // Up arrives when the last finger lifts; state is cleared before the listener
                // hears that the gesture ended.
                this.reset();
                this.mListener.onGestureEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                if ((ev.getEventTime() - this.downTime) > 800L) {
                    return this.mGestureType;
                }

                int size = this.mPointerCount;

                for (int i = 0; i < size; i++) {
                    if (this.mTouchMajor < ev.getSize(i)) {
                        this.mTouchMajor = ev.getSize(i);
                    }
                }

                if (mTouchMajor > DEFAULTSIZE) {
                    // The move is relabelled as a down before the listener gets it, so the
                    // listener sees the start of its gesture; the caller's event object is changed
                    // too.
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    this.mGestureType = mListener.onGestureEraser(ev);
                }

                // While isTimer is set, later moves cannot restart the countdown; cancel before
                // start makes each start run the full 500 ms.
                if (mGestureType != GestureType.ERASER && !this.isTimer && !this.isTimer) {
                    if ((mPointerCount == 2) || (mPointerCount == 4)) {
                        this.isTimer = true;
                        this.mCountDownTimer.cancel();
                        this.mCountDownTimer.start();
                    }
                }

                // Once cancelled here, isTimer stays set, so the timer does not start again in
                // this sequence.
                if (this.isTimer && (Math.abs(ev.getX() - this.mStartX) > (float) DEFAULTOFFSET || Math.abs(ev.getY() - this.mStartY) > (float) DEFAULTOFFSET)) {
                    this.mCountDownTimer.cancel();
                }

                if (this.mIsLongPressed) {
                    if (this.mPointerCount == 4 && this.isPage) {
                        // For example, with a slop of 16 px, a four-finger swipe more than 80 px
                        // right asks for the previous page, and more than 80 px left for the next.
                        if (ev.getX() - this.mStartX > (float) (this.mTouchSlop * 5)) {
                            ev.setAction(MotionEvent.ACTION_DOWN);
                            this.mGestureType = mListener.onGesturePreviousPage(ev);
                        } else if (ev.getX() - this.mStartX < (float) (-this.mTouchSlop * 5)) {
                            ev.setAction(MotionEvent.ACTION_DOWN);
                            this.mGestureType = mListener.onGestureNextPage(ev);
                        }
                    } else if (this.mPointerCount == 3) {
                    } else if (this.mPointerCount == 2 && this.isSelect) {
                        // Two-finger select fires only when something is already selected.
                        if (!BoardPresenter.Companion.getInstance().getSelectPresenter().isEmpty()) {
                            ev.setAction(MotionEvent.ACTION_DOWN);
                            this.mGestureType = mListener.onGestureSelected(ev);
                        }
                    } else if (this.mPointerCount == 5 && this.isHideUtil) {
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        this.mGestureType = mListener.onGestureHideUtil(ev);
                    }
                }
            default:
        }

        return this.mGestureType;
    }

    /**
     * Finishes 500 ms after start; the 250 ms ticks do nothing.
     */
    CountDownTimer mCountDownTimer = new CountDownTimer(500, 250) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            isTimer = false;
            //判断为长按
            mIsLongPressed = true;
            // Five fingers at finish arm hide-tool, even though only two or four can start the
            // timer; four fingers also tell the listener that paging has begun.
            if (mPointerCount == 2) {
                isSelect = true;
            } else if (mPointerCount == 4) {
                isPage = true;
                mListener.onGesturPageBegin();
            } else if (mPointerCount == 5) {
                isHideUtil = true;
            } else {
                isPage = false;
                isSelect = false;
                isHideUtil = false;
            }

        }
    };


    /**
     * Clears per-sequence state; called on each down and on up.
     */
    private void reset() {
        this.mStartX = 0.0f;
        this.mStartY = 0.0f;
        this.mTouchMajor = 0.0f;
        this.isSelect = false;
        this.mIsLongPressed = false;
        this.isPage = false;
        this.isTimer = false;
        this.mGestureType = GestureType.NONE;
    }

    public static enum GestureType {
        NONE,
        SELECT,
        ERASER,
        PAGE,
        HIDEUTIL;

        private GestureType() {
        }
    }

    public interface OnScaleGestureListener {
        void onGesturPageBegin();

        void onGestureEnd();

        GestureType onGestureEraser(MotionEvent motionEvent);
        GestureType onGestureSelected(MotionEvent mvent);
        GestureType onGestureHideUtil(MotionEvent mvent);

        GestureType onGestureNextPage(MotionEvent mvent);

        GestureType onGesturePreviousPage(MotionEvent mvent);
    }

    /**
     * Default listener: each callback returns the gesture type it names and the begin and end
     * notices do nothing, so a subclass overrides only what it handles.
     */
    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {

        @Override
        public void onGestureEnd() {
        }
        public GestureType onGestureSelected(MotionEvent mvent) {
            return GestureType.SELECT;
        }

        public GestureType onGestureEraser(MotionEvent mvent) {
            return GestureType.ERASER;
        }
        public  GestureType onGestureNextPage(MotionEvent mvent){
            return GestureType.PAGE;
        }
        public  GestureType onGesturePreviousPage(MotionEvent mvent){
            return GestureType.PAGE;
        }
        public GestureType onGestureHideUtil(MotionEvent mvent) {
            return GestureType.HIDEUTIL;
        }

        @Override
        public void onGesturPageBegin() {
        }
    }


}
