/*
 * Lists language names as text rows and colors the row at selectedPosition with the highlight
 * color and the rest gray. It passes the clicked name to the OnLanguageSelectedListener.
 */
package com.soldevan.uboardmate.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.guaner.uboardmate.R;

import java.util.List;

public final class LanguageAdapter extends com.soldevan.uboardmate.view.adapter.BaseRecyclerAdapter<String> {

    private final LanguageAdapter.OnLanguageSelectedListener listener;
    /**
     * Defaults to 0, so the first row is highlighted until it is set.
     */
    private int selectedPosition;

    public LanguageAdapter(Context context, int layoutId, LanguageAdapter.OnLanguageSelectedListener listener, List<String> datas) {
        super(context, layoutId, datas);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder baseHolder, String s, int position) {
        final TextView textView = baseHolder.findView(R.id.tv_language);
        // The click reports the string only and does not change the selection.
        baseHolder.setText2(R.id.tv_language, s).setOnClickListener2(R.id.tv_language, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LanguageAdapter.this.listener.onLanguageSelected(s);
            }
        });
        if (this.selectedPosition == position) {
            textView.setTextColor(Color.parseColor("#6AA3EA"));
        } else {
            textView.setTextColor(Color.GRAY);
        }

    }

    /**
     * This makes no notify call, so the caller must refresh the list for the highlight to move.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String language);
    }
}
