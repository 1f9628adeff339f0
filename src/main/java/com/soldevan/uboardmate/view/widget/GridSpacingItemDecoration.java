/*
 * Gives every RecyclerView item the same four pixel insets, fixed at construction, which the
 * layout reserves around each child.
 */
package com.soldevan.uboardmate.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceLeft;
    private final int spaceTop;
    private final int spaceRight;
    private final int spaceBottom;

    /**
     * The arguments are pixel offsets in the order left, top, right, bottom.
     */
    public GridSpacingItemDecoration(int left,int top,int right,int bottom) {
        this.spaceLeft =left;
        this.spaceTop=top;
        this.spaceRight=right;
        this.spaceBottom=bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each keep their own insets, so the gap between two items side by side
        // is right plus left, for example 8 + 8 = 16 px.
        outRect.left = this.spaceLeft;
        outRect.top = this.spaceTop;
        outRect.right = this.spaceRight;
        outRect.bottom = this.spaceBottom;
        if (parent.getChildAdapterPosition(view) % 4 == 0) {
            outRect.left = this.spaceLeft;
        }

    }

}
