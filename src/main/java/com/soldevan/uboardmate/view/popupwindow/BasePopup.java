/*
 * Builds a non-focusable, outside-touchable popup whose content is an inflated layout wrapped in a
 * ViewFlipper, and lets callers set flip animations, show it through a callback and dismiss it.
 * The constructor prepares the window and the icon size; setFlipDirection sets the animations the
 * flipper uses when whenReady calls showNext. A touch outside the popup makes the owning
 * MainActivity restore its tool selection.
 */
package com.soldevan.uboardmate.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.view.activity.MainActivity;

public class BasePopup {
	private PopupWindow popupWindow;
	private ViewFlipper viewFlipper;
	private View contentView;
	private MainActivity activity;
	/**
	 * icon size used for the compound drawables of the popup items
	 */
	private int marginX;
	private int marginY;

	public final int getMarginX() {
		return marginX;
	}

	public final int getMarginY() {
		return marginY;
	}

	public BasePopup(int layoutId, MainActivity mActivity) {
		Context mContext = (Context)mActivity;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		contentView = inflater.inflate(layoutId, (ViewGroup)null);
		viewFlipper = new ViewFlipper(mContext);
		activity = mActivity;
		viewFlipper.removeAllViews();
		viewFlipper.addView(contentView);
		viewFlipper.setFlipInterval(1500);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window sizes itself to its content.
		popupWindow = new PopupWindow(viewFlipper, -2, -2);
		// Measuring with unspecified specs gives the content a measured size before the window is
		// first shown.
		popupWindow.getContentView().measure(0, 0);
		// Color 0 is fully transparent, so only the inflated layout is visible.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		popupWindow.update();
		// getDimension returns pixels, which are truncated to int here.
		marginX = (int) (activity.getResources().getDimension(R.dimen.x38));
		marginY = (int) (activity.getResources().getDimension(R.dimen.y38));
		popupWindow.setTouchInterceptor((View.OnTouchListener) (new View.OnTouchListener() {
			public final boolean onTouch(View v, MotionEvent e) {
				// A touch outside the popup restores the activity's tool selection.
				if (e.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
					BasePopup.this.getActivity().restoreToolSelection();
				}

				// Returning false leaves the touch to the window's normal handling instead of
				// consuming it.
				return false;
			}
		}));
	}

	public final MainActivity getActivity() {
		return activity;
	}
	
	/**
	 * Sets the flip animations: right-flip when directionRight is true, left-flip otherwise.
	 */
	public final BasePopup setFlipDirection(boolean directionRight) {
		if (directionRight) {
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_flip_right_out));
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_flip_right_in));
		} else {
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_flip_left_out));
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_flip_left_in));
		}
		return this;
	}
	
	public final BasePopup whenReady(PopupCallback callback) {
		if (callback != null) {
			callback.onReady(popupWindow);
			// With the single child added in the constructor, showNext wraps back to that same
			// view.
			viewFlipper.showNext();
		}

		return this;
	}

	public final PopupWindow getPopupWindow(){
		return popupWindow;
	}
	
	public final void dismissPopup() {
		popupWindow.dismiss();
	}

	public final View getContentView(){
		return contentView;
	}

	
	public static interface PopupCallback {
		public void onReady(PopupWindow popup);
	}
}
