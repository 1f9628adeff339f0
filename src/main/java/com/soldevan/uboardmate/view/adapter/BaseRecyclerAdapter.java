/*
 * Provides a RecyclerView adapter in which every row inflates the same layout into a
 * BaseViewHolder, and subclasses bind each item in convert. The item count comes from the data
 * list, and onBindViewHolder hands convert the item at the bound position.
 */
package com.soldevan.uboardmate.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView.Adapter 的封装
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public Context context;
    /**
     * Held by reference and read directly by subclasses, so any change to this list must be
     * followed by a notify call.
     */
    public List<T> data;
    public int layoutId;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share layoutId.
        return BaseViewHolder.create(context, parent, layoutId);
    }

    /**
     * 实现对ViewHolder数据的绑定
     *
     * @param holder   BaseViewHolder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // With a null list getItemCount returns 0; if a bind still happens, convert gets a null
        // item instead of data.get being called.
        if (data == null) {
            convert(holder, null, position);
            return;
        }
        T item = data.get(position);
        convert(holder, item, position);
    }

    /**
     * 抽象方法实现数据与ViewHolder的绑定
     *
     * @param holder BaseViewHolder
     * @param item   Item 代表当前对象
     */
    public abstract void convert(BaseViewHolder holder, T item, int position);

    /**
     * 获取Item的个数
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * 添加点击事件的监听
     */
    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
