/*
 * Shows swatches whose items are drawable resource ids and highlights the one at the position held
 * in selectedColor. On a throttled click it makes the clicked position selected, refreshes the
 * list and reports that position to the listener.
 */
package com.soldevan.uboardmate.view.adapter;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

import android.content.Context;
import android.widget.ImageView;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.view.RxViewThrottle;

import java.util.List;

public final class ColorAdapter extends BaseRecyclerAdapter<Integer> {
    private BaseRecyclerAdapter.OnItemClickListener listener;
    /**
     * Holds an adapter position, not a color value; null means nothing is selected.
     */
    private Integer selectedColor;

    public final BaseRecyclerAdapter.OnItemClickListener getListener() {
        return this.listener;
    }

    public final Integer getSelectedColor() {
        return this.selectedColor;
    }

    public final void setSelectedColor(Integer selectedColor) {
        if (this.selectedColor != null) {
            Integer previous = this.selectedColor;
            // The previous position is refreshed first so its swatch redraws unselected; for
            // example, moving from 2 to 5 notifies items 2 and 5.
            notifyItemChanged(previous.intValue());
        }

        this.selectedColor = selectedColor;
        Integer current = this.selectedColor;
        notifyItemChanged(current.intValue());
    }

    @Override
    public void convert(final BaseViewHolder holder, Integer s, final int position) {
        final ImageView ivShape = (ImageView) holder.findView(R.id.iv_shape);
        ivShape.setBackgroundResource(s.intValue());
        Integer selected = this.selectedColor;
        ivShape.setSelected(selected != null && position == selected.intValue());
        Observable clicks = RxViewThrottle.Companion.getInstance().throttleClicks(ivShape);
        Consumer onClick = new Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                // getLayoutPosition is read at click time, so a recycled holder reports its
                // current row rather than the position captured at bind.
                ColorAdapter.this.setSelectedColor(Integer.valueOf(holder.getLayoutPosition()));
                ColorAdapter.this.notifyDataSetChanged();
                // The listener receives the new position, unboxed from selectedColor.
                ColorAdapter.this.getListener().onItemClick(ColorAdapter.this.getSelectedColor());
            }
        };
        clicks.subscribe(onClick);
    }

    public ColorAdapter(Context context, List<Integer> datas, BaseRecyclerAdapter.OnItemClickListener mListener, int layoutId) {
        super(context, layoutId, datas);
        this.listener = mListener;
    }
}
