/*
 * Connects the sixteen views of CameraCompareView's layout to its fields and sends the clicks of
 * all of them to its single onClick method. bind looks up each view by id in the source, casts it
 * into the matching target field, records it on a BindingUnbinder and installs a click listener.
 * The unbinder that bind returns undoes all of this, view by view. bind must come first. Each
 * returned unbinder may be unbound only once, because a second call finds its target already
 * cleared and throws.
 */
package com.soldevan.uboardmate.camera.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.guaner.uboardmate.R;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

/**
 * Fields are written directly on the target, so the bound members of CameraCompareView must not be
 * private; the type parameter lets the binder serve subclasses of it as well.
 */
public class CameraCompareView$$ViewBinder<T extends CameraCompareView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made first so that each view can be recorded on it as soon as it is found.
    BindingUnbinder<T> viewBinding = createUnbinder(target);
    // A single variable is reused for all sixteen lookups; each view is stored elsewhere before
    // the next lookup overwrites it.
    View view;
    // findRequiredView fails with an error quoting the description string when the id is absent
    // from source, so binding stops at the first missing id and the later fields stay unset.
    view = finder.findRequiredView(source, R.id.camera_recycle, "field 'cameraRecycle' and method 'onClick'");
    // castView checks the view against the field's declared type, here RecyclerView, and reports
    // the field description when the two do not match.
    target.cameraRecycle = finder.castView(view, R.id.camera_recycle, "field 'cameraRecycle'");
    // The unbinder keeps its own reference because unbindViews nulls target.cameraRecycle but
    // still needs the view to remove its listener.
    viewBinding.cameraRecycleView = view;
    // DebouncingOnClickListener hands a click to doClick unless an earlier click is still being
    // debounced; every bound view forwards to the same target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so onClick's switch on getId sees the id bound just above.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_recycle_image, "field 'cameraRecycleImage' and method 'onClick'");
    target.cameraRecycleImage = finder.castView(view, R.id.camera_recycle_image, "field 'cameraRecycleImage'");
    viewBinding.cameraRecycleImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_recycle_bar, "field 'cameraRecycleBar' and method 'onClick'");
    target.cameraRecycleBar = finder.castView(view, R.id.camera_recycle_bar, "field 'cameraRecycleBar'");
    viewBinding.cameraRecycleBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_recycle_shoot, "field 'cameraRecycleShoot' and method 'onClick'");
    target.cameraRecycleShoot = finder.castView(view, R.id.camera_recycle_shoot, "field 'cameraRecycleShoot'");
    viewBinding.cameraRecycleShootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_recycle_window, "field 'cameraRecycleWindow' and method 'onClick'");
    target.cameraRecycleWindow = finder.castView(view, R.id.camera_recycle_window, "field 'cameraRecycleWindow'");
    viewBinding.cameraRecycleWindowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_recycle_tools, "field 'cameraRecycleTools' and method 'onClick'");
    target.cameraRecycleTools = finder.castView(view, R.id.camera_recycle_tools, "field 'cameraRecycleTools'");
    viewBinding.cameraRecycleToolsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_recycle_layout, "field 'cameraRecycleLayout' and method 'onClick'");
    target.cameraRecycleLayout = finder.castView(view, R.id.camera_recycle_layout, "field 'cameraRecycleLayout'");
    viewBinding.cameraRecycleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_layout, "field 'cameraLayout' and method 'onClick'");
    target.cameraLayout = finder.castView(view, R.id.camera_layout, "field 'cameraLayout'");
    viewBinding.cameraLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_compare_next, "field 'cameraCompareNext' and method 'onClick'");
    target.cameraCompareNext = finder.castView(view, R.id.camera_compare_next, "field 'cameraCompareNext'");
    viewBinding.cameraCompareNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_compare_output, "field 'cameraCompareOutput' and method 'onClick'");
    target.cameraCompareOutput = finder.castView(view, R.id.camera_compare_output, "field 'cameraCompareOutput'");
    viewBinding.cameraCompareOutputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_compare_back, "field 'cameraCompareBack' and method 'onClick'");
    target.cameraCompareBack = finder.castView(view, R.id.camera_compare_back, "field 'cameraCompareBack'");
    viewBinding.cameraCompareBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_camera_tools, "field 'activityCameraTools' and method 'onClick'");
    target.activityCameraTools = finder.castView(view, R.id.activity_camera_tools, "field 'activityCameraTools'");
    viewBinding.activityCameraToolsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_main, "field 'activityMain' and method 'onClick'");
    target.activityMain = finder.castView(view, R.id.activity_main, "field 'activityMain'");
    viewBinding.activityMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field is named touch although its id is camera_compare_touch; the description names the
    // field, so any error reports 'touch'.
    view = finder.findRequiredView(source, R.id.camera_compare_touch, "field 'touch' and method 'onClick'");
    target.touch = finder.castView(view, R.id.camera_compare_touch, "field 'touch'");
    viewBinding.touchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_compare_paint, "field 'paint' and method 'onClick'");
    target.paint = finder.castView(view, R.id.camera_compare_paint, "field 'paint'");
    viewBinding.paintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_compare_eraser, "field 'eraser' and method 'onClick'");
    target.eraser = finder.castView(view, R.id.camera_compare_eraser, "field 'eraser'");
    viewBinding.eraserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bindings and listeners stay in place until the caller invokes unbind on this object.
    return viewBinding;
  }

  /**
   * Hook for subclasses that need their own BindingUnbinder, for example one whose unbindViews
   * clears extra fields.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<>(target);
  }

  /**
   * Holds the target and one View per binding; bind fills every view field before it returns the
   * unbinder.
   */
  protected static class BindingUnbinder<T extends CameraCompareView> implements Unbinder {
    View cameraRecycleView;

    View cameraRecycleImageView;

    View cameraRecycleBarView;

    View cameraRecycleShootView;

    View cameraRecycleWindowView;

    View cameraRecycleToolsView;

    View cameraRecycleLayoutView;

    View cameraLayoutView;

    View cameraCompareNextView;

    View cameraCompareOutputView;

    View cameraCompareBackView;

    View activityCameraToolsView;

    View activityMainView;

    View touchView;

    View paintView;

    View eraserView;

    /**
     * Set to null by unbind; a null value also marks the bindings as cleared, which makes any
     * later unbind throw.
     */
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call lands here because the first call set target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Views are unbound before the target is dropped, since unbindViews needs the target to null
      // its fields.
      unbindViews(target);
      target = null;
    }

    /**
     * For each binding, the listener is removed from the saved view so that the view no longer
     * reaches the fragment through it, and then the matching target field is nulled.
     */
    protected void unbindViews(T target) {
      cameraRecycleView.setOnClickListener(null);
      target.cameraRecycle = null;

      cameraRecycleImageView.setOnClickListener(null);
      target.cameraRecycleImage = null;

      cameraRecycleBarView.setOnClickListener(null);
      target.cameraRecycleBar = null;

      cameraRecycleShootView.setOnClickListener(null);
      target.cameraRecycleShoot = null;

      cameraRecycleWindowView.setOnClickListener(null);
      target.cameraRecycleWindow = null;

      cameraRecycleToolsView.setOnClickListener(null);
      target.cameraRecycleTools = null;

      cameraRecycleLayoutView.setOnClickListener(null);
      target.cameraRecycleLayout = null;

      cameraLayoutView.setOnClickListener(null);
      target.cameraLayout = null;

      cameraCompareNextView.setOnClickListener(null);
      target.cameraCompareNext = null;

      cameraCompareOutputView.setOnClickListener(null);
      target.cameraCompareOutput = null;

      cameraCompareBackView.setOnClickListener(null);
      target.cameraCompareBack = null;

      activityCameraToolsView.setOnClickListener(null);
      target.activityCameraTools = null;

      activityMainView.setOnClickListener(null);
      target.activityMain = null;

      touchView.setOnClickListener(null);
      target.touch = null;

      paintView.setOnClickListener(null);
      target.paint = null;

      eraserView.setOnClickListener(null);
      target.eraser = null;
    }
  }
}
