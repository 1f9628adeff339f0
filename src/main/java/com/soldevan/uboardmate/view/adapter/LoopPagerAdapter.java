/*
 * Makes a ViewPager appear endless by reporting Integer.MAX_VALUE pages and mapping each page to a
 * view by position modulo the list size.
 */
package com.soldevan.uboardmate.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public final class LoopPagerAdapter extends PagerAdapter {
    private final List<View> views;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int cp = position % this.views.size();
        // Shifts a negative remainder into range; for example, with 3 views, position 7 maps to
        // index 1.
        int index = cp < 0 ? cp + this.views.size() : cp;
        View view = this.views.get(index);
        ViewParent viewParent = view.getParent();
        // Two pages can ask for the same view, so it is detached from its old parent before being
        // added.
        if (viewParent != null) {
            ViewGroup parent = (ViewGroup) viewParent;
            parent.removeView(view);
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Views stay attached here and are only removed when reused.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public LoopPagerAdapter(List<View> views) {
        super();
        this.views = views;
    }
}
