/*
 * Pages a ViewPager through a fixed list of views. A view is added when its page is created and
 * removed when the page is destroyed, and the view itself serves as the page key.
 */
package com.soldevan.uboardmate.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ListPagerAdapter extends PagerAdapter {


    private final List<View> views;

    public ListPagerAdapter(List<? extends View> mListViews) {
        super();
        this.views = (List<View>) mListViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The identity check matches the key returned by instantiateItem.
        return arg0 == arg1;
    }

}
