/*
 * Wraps an inflated row view and caches its child views by id, so repeated binds skip
 * findViewById. The setters look views up through the cache and return the holder, so calls can be
 * chained.
 */
package com.soldevan.uboardmate.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * RecyclerView.ViewHolder 的封装，缓存查找过的控件
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    /**
     * Keyed by view id and filled lazily by findView.
     */
    SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    public static BaseViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(itemView);
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId viewId
     * @return View
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast to the type the caller expects, so a mismatch throws ClassCastException
        // at the call site.
        return (T) view;
    }

    public BaseViewHolder setText2(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setOnClickListener2(int viewId,View.OnClickListener onClickListener) {
        View view = findView(viewId);
        view.setOnClickListener(onClickListener);
        return this;
    }
}
