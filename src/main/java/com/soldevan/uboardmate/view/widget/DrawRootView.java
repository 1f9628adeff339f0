/*
 * Root layout that, while a page animation view is attached, also hands move, up, pointer-up and
 * cancel events to it before normal dispatch. The flag animateViewAdded gates both forwarding and
 * adding: addAnimatedView refuses a second view, and removeAnimatedView removes the view at once
 * but clears the flag 100 ms later. In that gap new adds are refused and forwarding finds no
 * tagged view. new Handler() binds to the calling thread's Looper, so removal must be called from
 * a thread that has one.
 */
package com.soldevan.uboardmate.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DrawRootView extends RelativeLayout {
    private AtomicBoolean animateViewAdded = new AtomicBoolean(false);

    /**
     * Returns the live flag object, so callers share its state.
     */
    public final AtomicBoolean getAnimateViewAdded() {
        return animateViewAdded;
    }

    public final void setAnimateViewAdded(AtomicBoolean animateViewAdded) {
        this.animateViewAdded = animateViewAdded;
    }

    public DrawRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getActionMasked()) {
            // DOWN is not forwarded; the animation view gets moves, ups and cancels, and children
            // still receive every event afterward.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // forward the gesture to the page animation view while it is shown
                if(animateViewAdded.get()) {
                    // Looked up by tag on each event, not held as a field.
                    View contentView = (PageAnimationView)findViewWithTag(PageAnimationView.Companion.getTAG());
                    if(contentView != null) {
                        // The child's return value is ignored, so dispatch continues regardless.
                        contentView.onTouchEvent(ev);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public final boolean addAnimatedView(PageAnimationView view) {
        if(animateViewAdded.get()) return false;
        // Set before addView, so the flag is already true while the view attaches.
        animateViewAdded.set(true);
        this.addView((View)view);
        return true;
    }

    public final void removeAnimatedView(PageAnimationView view) {
        if(!animateViewAdded.get()) {
            return;
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                animateViewAdded.set(false);
            }
        }, 100L);
        // Removed immediately; only the flag clear is delayed.
        this.removeView((View)view);
    }

    public DrawRootView(Context context) {
        this(context, null, 0);
    }

    public DrawRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
