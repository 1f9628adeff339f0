/*
 * Binds WebPaintView's view fields to the views found by resource id inside a source view and
 * routes clicks on fifteen of them to the target's single onClick. bind looks up each id, casts
 * the view to the field's type and stores it on the target. For every view that gets a click
 * listener, it also records the raw view in a ViewUnbinder. The returned unbinder later removes
 * those listeners and nulls every field that bind set, so bind must run before WebPaintView
 * touches any bound field, and unbind may run only once.
 */
package com.soldevan.uboardmate.browser;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.view.widget.CheckGroup;
import com.soldevan.uboardmate.view.widget.PaintWidthView;

@SuppressWarnings("unchecked")
public class WebPaintView$$ViewBinder<T extends WebPaintView> implements ViewBinder<T> {
    /**
     * findRequiredView throws if an id is missing from source, and castView throws if the view is
     * not of the expected type, so a layout lacking any of these ids stops binding partway, with
     * the fields assigned before it already set; the quoted text is the description used in that
     * error.
     */
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Created before the lookups so that each click-bound view can be recorded on it as soon
        // as it is found.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.web_container, "field 'mWebContainer'");
        target.mWebContainer = (FrameLayout) finder.castView(view, R.id.web_container, "field 'mWebContainer'");
        view = finder.findRequiredView(source, R.id.activity_framelayout, "field 'activityFramelayout'");
        target.activityFramelayout = (FrameLayout) finder.castView(view, R.id.activity_framelayout, "field 'activityFramelayout'");
        view = finder.findRequiredView(source, R.id.pop_color_rg, "field 'popColorRg'");
        target.popColorRg = (CheckGroup) finder.castView(view, R.id.pop_color_rg, "field 'popColorRg'");
        // The description names both the field and the method so a lookup failure reports both
        // uses of this id.
        view = finder.findRequiredView(source, R.id.pop_color_decrease, "field 'popColorDecrease' and method 'onClick'");
        target.popColorDecrease = (Button) finder.castView(view, R.id.pop_color_decrease, "field 'popColorDecrease'");
        // Kept separately from the target field because releaseViews nulls the target field, yet
        // still needs the view to detach its listener.
        unbinder.popColorDecreaseView = view;
        // Every click-bound view forwards to the same target.onClick, which tells the buttons
        // apart by view id; DebouncingOnClickListener filters repeated clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pop_color_view, "field 'popColorView'");
        target.popColorView = (PaintWidthView) finder.castView(view, R.id.pop_color_view, "field 'popColorView'");
        view = finder.findRequiredView(source, R.id.pop_color_increase, "field 'popColorIncrease' and method 'onClick'");
        target.popColorIncrease = (Button) finder.castView(view, R.id.pop_color_increase, "field 'popColorIncrease'");
        unbinder.popColorIncreaseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.activity_postilview_tools, "field 'activityPostilviewTools'");
        target.activityPostilviewTools = (LinearLayout) finder.castView(view, R.id.activity_postilview_tools, "field 'activityPostilviewTools'");
        view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
        target.back = (Button) finder.castView(view, R.id.back, "field 'back'");
        unbinder.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.forward, "field 'forward' and method 'onClick'");
        target.forward = (Button) finder.castView(view, R.id.forward, "field 'forward'");
        unbinder.forwardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The address EditText is click-bound too; its unbinder slot is named editView even though
        // the target field is activityEdit.
        view = finder.findRequiredView(source, R.id.activity_edit, "field 'activityEdit' and method 'onClick'");
        target.activityEdit = (EditText) finder.castView(view, R.id.activity_edit, "field 'activityEdit'");
        unbinder.editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // reload is an ImageView, not a Button, so its cast type differs from the neighbouring
        // toolbar entries.
        view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onClick'");
        target.reload = (ImageView) finder.castView(view, R.id.reload, "field 'reload'");
        unbinder.reloadView = view;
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
        view = finder.findRequiredView(source, R.id.screenshot, "field 'screenshot' and method 'onClick'");
        target.screenshot = (Button) finder.castView(view, R.id.screenshot, "field 'screenshot'");
        unbinder.screenshotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.large, "field 'large' and method 'onClick'");
        target.large = (Button) finder.castView(view, R.id.large, "field 'large'");
        unbinder.largeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
        target.close = (Button) finder.castView(view, R.id.close, "field 'close'");
        unbinder.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Container views with no click handler get no unbinder slot; releaseViews only nulls
        // their fields.
        view = finder.findRequiredView(source, R.id.activity_webview_tools, "field 'activityWebviewTools'");
        target.activityWebviewTools = (LinearLayout) finder.castView(view, R.id.activity_webview_tools, "field 'activityWebviewTools'");
        view = finder.findRequiredView(source, R.id.activity_webview_root, "field 'activityWebviewRoot'");
        target.activityWebviewRoot = (RelativeLayout) finder.castView(view, R.id.activity_webview_root, "field 'activityWebviewRoot'");
        // touch and keyboard appear after the toolbar containers in lookup order, but they are
        // bound the same way as the other buttons.
        view = finder.findRequiredView(source, R.id.touch, "field 'touch' and method 'onClick'");
        target.touch = (Button) finder.castView(view, R.id.touch, "field 'touch'");
        unbinder.touchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.keyboard, "field 'keyboard' and method 'onClick'");
        target.keyboard = (Button) finder.castView(view, R.id.keyboard, "field 'keyboard'");
        unbinder.keyboardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pop_fine_color_rg, "field 'popFineColorRg'");
        target.popFineColorRg = (CheckGroup) finder.castView(view, R.id.pop_fine_color_rg, "field 'popFineColorRg'");
        view = finder.findRequiredView(source, R.id.pop_fine_color_decrease, "field 'popFineColorDecrease' and method 'onClick'");
        target.popFineColorDecrease = (Button) finder.castView(view, R.id.pop_fine_color_decrease, "field 'popFineColorDecrease'");
        unbinder.popFineColorDecreaseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pop_fine_color_view, "field 'popFineColorView'");
        target.popFineColorView = (PaintWidthView) finder.castView(view, R.id.pop_fine_color_view, "field 'popFineColorView'");
        view = finder.findRequiredView(source, R.id.pop_fine_color_increase, "field 'popFineColorIncrease' and method 'onClick'");
        target.popFineColorIncrease = (Button) finder.castView(view, R.id.pop_fine_color_increase, "field 'popFineColorIncrease'");
        unbinder.popFineColorIncreaseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.activity_postilview_fine_tools, "field 'activityPostilviewFineTools'");
        target.activityPostilviewFineTools = (LinearLayout) finder.castView(view, R.id.activity_postilview_fine_tools, "field 'activityPostilviewFineTools'");
        // The caller keeps this unbinder to call unbind when the views are torn down; the bind
        // itself holds no further reference to it.
        return unbinder;
    }

    /**
     * Overridable hook so a subclass binder can supply its own ViewUnbinder subclass with extra
     * release steps.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<T>(target);
    }

    protected static class ViewUnbinder<T extends WebPaintView> implements Unbinder {
        /**
         * A null target marks the bindings as already cleared; unbind checks this before doing any
         * work.
         */
        private T target;

        /**
         * Each slot is filled only by bind, so calling releaseViews on an unbinder that bind did
         * not populate fails on the first listener removal.
         */
        View popColorDecreaseView;
        View popColorIncreaseView;
        View backView;
        View forwardView;
        View editView;
        View reloadView;
        View paintView;
        View eraserView;
        View screenshotView;
        View largeView;
        View closeView;
        View touchView;
        View keyboardView;
        View popFineColorDecreaseView;
        View popFineColorIncreaseView;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            // Release runs before target is cleared because releaseViews needs the target to null
            // its fields.
            releaseViews(target);
            target = null;
        }

        /**
         * Detaches every listener bind installed, so no further clicks reach WebPaintView.onClick,
         * and nulls every bound field; any WebPaintView code that reads these fields afterwards
         * gets null.
         */
        protected void releaseViews(T target) {
            target.mWebContainer = null;
            target.activityFramelayout = null;
            target.popColorRg = null;
            // Listener removal goes through the saved view, since the matching target field is
            // nulled right after.
            popColorDecreaseView.setOnClickListener(null);
            target.popColorDecrease = null;
            target.popColorView = null;
            popColorIncreaseView.setOnClickListener(null);
            target.popColorIncrease = null;
            target.activityPostilviewTools = null;
            backView.setOnClickListener(null);
            target.back = null;
            forwardView.setOnClickListener(null);
            target.forward = null;
            editView.setOnClickListener(null);
            target.activityEdit = null;
            reloadView.setOnClickListener(null);
            target.reload = null;
            paintView.setOnClickListener(null);
            target.paint = null;
            eraserView.setOnClickListener(null);
            target.eraser = null;
            screenshotView.setOnClickListener(null);
            target.screenshot = null;
            largeView.setOnClickListener(null);
            target.large = null;
            closeView.setOnClickListener(null);
            target.close = null;
            target.activityWebviewTools = null;
            target.activityWebviewRoot = null;
            touchView.setOnClickListener(null);
            target.touch = null;
            keyboardView.setOnClickListener(null);
            target.keyboard = null;
            target.popFineColorRg = null;
            popFineColorDecreaseView.setOnClickListener(null);
            target.popFineColorDecrease = null;
            target.popFineColorView = null;
            popFineColorIncreaseView.setOnClickListener(null);
            target.popFineColorIncrease = null;
            target.activityPostilviewFineTools = null;
        }
    }
}
