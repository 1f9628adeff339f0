/*
 * Binds the camera fragment's layout views into the fragment's fields and routes their clicks to
 * its single onClick handler. bind looks up each view by resource id in the source, casts it to
 * the field's type, stores it on the target and, for clickable views, keeps it in an unbinder and
 * attaches a click listener. The returned unbinder later detaches those listeners and nulls the
 * same fields, so bind must run once per inflated view tree before unbind. Every lookup is
 * required, so a layout missing any of these ids fails during bind rather than later.
 */
package com.soldevan.uboardmate.camera.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.guaner.uboardmate.R;
import com.xw.repo.BubbleSeekBar;

/**
 * Works for CameraView or any subclass, since only the fields and onClick it declares are touched.
 */
public class CameraView$$ViewBinder<T extends com.soldevan.uboardmate.camera.view.CameraView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made first so each clickable view can be recorded in it as soon as it is
    // found.
    CameraView$$ViewBinder.BindingUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent, and castView fails when the view is not a
    // FrameLayout; the string is the field name reported in that failure.
    target.activityPaintLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_paint_layout, "field 'activityPaintLayout'"), R.id.activity_paint_layout, "field 'activityPaintLayout'");
    target.mCamera_parent = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.camera_parent, "field 'mCamera_parent'"), R.id.camera_parent, "field 'mCamera_parent'");
    // One local is reused for every clickable view: it is stored on the target, recorded in the
    // unbinder and given its listener before the next lookup overwrites it.
    View view;
    // The message names both the field and the onClick method, because this id feeds both a field
    // binding and a click route.
    view = finder.findRequiredView(source, R.id.touch, "field 'touch' and method 'onClick'");
    target.touch = (Button) finder.castView(view, R.id.touch, "field 'touch'");
    unbinder.touchView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards the view to
    // target.onClick, which then tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.paint, "field 'paint' and method 'onClick'");
    target.paint = (Button) finder.castView(view, R.id.paint, "field 'paint'");
    unbinder.paintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.eraser, "field 'eraser' and method 'onClick'");
    target.eraser = (Button) finder.castView(view, R.id.eraser, "field 'eraser'");
    unbinder.eraserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.freeze, "field 'freeze' and method 'onClick'");
    target.freeze = (Button) finder.castView(view, R.id.freeze, "field 'freeze'");
    unbinder.freezeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The seek bar gets a click listener as well; its drag changes reach the fragment through a
    // separate progress listener set in onCreateView.
    view = finder.findRequiredView(source, R.id.bubble_seekbar, "field 'seekbar' and method 'onClick'");
    target.seekbar = (BubbleSeekBar) finder.castView(view, R.id.bubble_seekbar, "field 'seekbar'");
    unbinder.seekbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_id, "field 'textId' and method 'onClick'");
    target.textId = (TextView) finder.castView(view, R.id.text_id, "field 'textId'");
    unbinder.textIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_size, "field 'textSize' and method 'onClick'");
    target.textSize = (TextView) finder.castView(view, R.id.text_size, "field 'textSize'");
    unbinder.textSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views get fields only and no listener, so the unbinder does not need to keep them.
    target.cameraLoading = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.camera_loading, "field 'cameraLoading'"), R.id.camera_loading, "field 'cameraLoading'");
    target.cameraPic = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.camera_pic, "field 'cameraPic'"), R.id.camera_pic, "field 'cameraPic'");
    // From here on, views are bound only for clicks: the target gets no field, so the unbinder's
    // copy is the only reference kept for later removal of the listener.
    view = finder.findRequiredView(source, R.id.shoot, "method 'onClick'");
    unbinder.shootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.compare, "method 'onClick'");
    unbinder.compareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rotate_right, "method 'onClick'");
    unbinder.rotateRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rotate_left, "method 'onClick'");
    unbinder.rotateLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.decrease, "method 'onClick'");
    unbinder.decreaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.increase, "method 'onClick'");
    unbinder.increaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.self_adaption, "method 'onClick'");
    unbinder.selfAdaptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reset, "method 'onClick'");
    unbinder.resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.window, "method 'onClick'");
    unbinder.windowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    unbinder.closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_camera_tools, "method 'onClick'");
    unbinder.cameraToolsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_main, "method 'onClick'");
    unbinder.mainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Callers must keep this unbinder and call unbind once to release the views.
    return unbinder;
  }

  /**
   * Overridable factory so a subclass binder can supply an unbinder that clears extra bindings.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<T>(target);
  }

  /**
   * Holds each clickable view so unbind can remove its listener, even for views the target has no
   * field for.
   */
  protected static class BindingUnbinder<T extends com.soldevan.uboardmate.camera.view.CameraView> implements Unbinder {
    /**
     * Each View field here is set in bind and read only in clearViews.
     */
    View touchView;

    View paintView;

    View eraserView;

    View freezeView;

    View seekbarView;

    View textIdView;

    View textSizeView;

    View shootView;

    View compareView;

    View rotateRightView;

    View rotateLeftView;

    View decreaseView;

    View increaseView;

    View selfAdaptionView;

    View resetView;

    View windowView;

    View closeView;

    View cameraToolsView;

    View mainView;

    /**
     * Set to null on the first unbind, which is how a second unbind is detected.
     */
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call fails fast instead of clearing fields on a target that was already let go.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      // Dropping the target reference also lets the fragment be collected while this unbinder is
      // still held.
      target = null;
    }

    /**
     * Runs in the same order as bind: for each clickable view the listener is removed first and
     * then the target field is nulled, so no click can reach a half-cleared fragment.
     */
    protected void clearViews(T target) {
      target.activityPaintLayout = null;
      target.mCamera_parent = null;
      touchView.setOnClickListener(null);
      target.touch = null;
      paintView.setOnClickListener(null);
      target.paint = null;
      eraserView.setOnClickListener(null);
      target.eraser = null;
      freezeView.setOnClickListener(null);
      target.freeze = null;
      seekbarView.setOnClickListener(null);
      target.seekbar = null;
      textIdView.setOnClickListener(null);
      target.textId = null;
      textSizeView.setOnClickListener(null);
      target.textSize = null;
      // These two views had no listener attached, so only their fields are cleared.
      target.cameraLoading = null;
      target.cameraPic = null;
      // The remaining views have no target field, so removing their listener is all that is
      // needed.
      shootView.setOnClickListener(null);
      compareView.setOnClickListener(null);
      rotateRightView.setOnClickListener(null);
      rotateLeftView.setOnClickListener(null);
      decreaseView.setOnClickListener(null);
      increaseView.setOnClickListener(null);
      selfAdaptionView.setOnClickListener(null);
      resetView.setOnClickListener(null);
      windowView.setOnClickListener(null);
      closeView.setOnClickListener(null);
      cameraToolsView.setOnClickListener(null);
      mainView.setOnClickListener(null);
    }
  }
}
