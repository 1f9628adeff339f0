/*
 * Wires the fragment's open-camera view to its openCamera method and returns an Unbinder that
 * later removes that click listener. bind looks up the view, stores it in the unbinder and
 * attaches a debounced listener that calls back into the target; unbind may run only once.
 */
package com.soldevan.uboardmate.view.fagement;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.guaner.uboardmate.R;

public class FirstCameraFragment$$ViewBinder<T extends FirstCameraFragment> implements ViewBinder<T> {

    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder view;
        view = createUnbinder(target);
        ((FragmentUnbinder) view).boundView = finder.findRequiredView(source, R.id.tv_open_camera, "method 'openCamera'");
        ((FragmentUnbinder) view).boundView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.openCamera(p0);
            }
        });
        return view;
    }

    protected FragmentUnbinder<T> createUnbinder(T target) {
        return new FragmentUnbinder(target);
    }

    protected static class FragmentUnbinder<T extends FirstCameraFragment> implements Unbinder {
        View boundView;
        private T fragment;

        protected FragmentUnbinder(T target) {
            this.fragment = target;
        }

        public final void unbind() {
            if (this.fragment == null) {
                // A second unbind call fails here because the first one cleared the fragment
                // reference.
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.clearClickListener(this.fragment);
                this.fragment = null;
            }
        }

        protected void clearClickListener(T target) {
            boundView.setOnClickListener(null);
        }
    }
}
