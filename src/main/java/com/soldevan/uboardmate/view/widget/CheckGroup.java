package com.soldevan.uboardmate.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of buttons of which one at most is checked, like a RadioGroup, except that the buttons
 * may sit at any depth inside it (in rows of their own, for instance).
 */
public class CheckGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        /** A button of the group was checked; checkedId is its id. */
        void onCheckedChanged(CheckGroup group, int checkedId);
    }

    /**
     * Layout params for the page indicator dots that go beside a group's pager; the caller sets
     * their size and margins.
     */
    public static class CircleIndicatorParams extends LinearLayout.LayoutParams {
        /**
         * The attributes are not read: the params always start as wrap content both ways, and the
         * caller sets the rest.
         */
        public CircleIndicatorParams(Context context, AttributeSet attrs) {
            super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The buttons found at any depth when inflation finished, in layout order; a button added in
     * code later is not in the group.
     */
    private final List<CompoundButton> buttons = new ArrayList<>();

    private OnCheckedChangeListener onCheckedChangeListener;

    /** Set while the group unchecks the other buttons, so that does not count as a change. */
    private boolean updating;

    /**
     * Acts only when a button becomes checked. While updating is set, the setChecked(false) calls
     * below come back here and return at once, so they neither recurse nor reach the listener.
     */
    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (updating || !isChecked) {
                return;
            }
            updating = true;
            for (CompoundButton other : buttons) {
                if (other != button) {
                    other.setChecked(false);
                }
            }
            updating = false;
            if (onCheckedChangeListener != null) {
                // The listener hears each check once and never hears an uncheck.
                onCheckedChangeListener.onCheckedChanged(CheckGroup.this, button.getId());
            }
        }
    };

    public CheckGroup(Context context) {
        super(context);
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectButtons(this);
    }

    /** Takes in every button inside the view, in layout order. */
    private void collectButtons(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof CompoundButton) {
                CompoundButton button = (CompoundButton) child;
                // The listener reports a button by its id, so a button without one gets a freshly
                // generated id.
                if (button.getId() == View.NO_ID) {
                    button.setId(View.generateViewId());
                }
                // This replaces any listener already on the button; a listener set on it later
                // takes the group's place, and checking that button then no longer unchecks the
                // others.
                button.setOnCheckedChangeListener(childListener);
                buttons.add(button);
            } else if (child instanceof ViewGroup) {
                collectButtons((ViewGroup) child);
            }
        }
    }

    /**
     * Index in layout order, depth first; an index out of range throws IndexOutOfBoundsException.
     */
    public CompoundButton getRadioButton(int index) {
        return buttons.get(index);
    }

    public int getRadioButtonCount() {
        return buttons.size();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }
}
