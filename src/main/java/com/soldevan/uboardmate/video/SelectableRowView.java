/*
 * Draws a column of twenty bars, the lower selectedRows orange and the rest white, and lets a
 * press or drag set that count, reported to the SizeCallback out of twenty. The constructor scales
 * sizes to maxWidth and converts rows of maxRows to twentieths; onMeasure and onDraw size the view
 * from those fields.
 */
package com.soldevan.uboardmate.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.editor.callback.SizeCallback;

public final class SelectableRowView extends View{

    private final int rowCount = 20;
    private int barHeight = 3;
    private int barWidth = 30;
    private int gap = 5;
    private int padding = 10;

    private final Paint paint;
    private int width;
    private int height;
    private int selectedRows;

    private SizeCallback callback;

    public SelectableRowView(
            Context context,
            SizeCallback callback,
            int maxWidth,
            int maxRows,
            int rows) {
        super(context);

        paint = new Paint();

        this.callback = callback;

        // the default sizes are meant for a bar width of 30, scale them to the given width
        double multi = maxWidth / (double) 30;

        // With maxWidth 60, multi is 2, giving barHeight 6, gap 10 and padding 20; the casts
        // truncate.
        barHeight = (int) (barHeight * multi);
        barWidth = maxWidth;
        gap = (int) (gap * multi);
        padding = (int) (padding * multi);

        // Multiplying before dividing keeps the integer share, e.g. rows 5 of maxRows 10 gives 10
        // orange bars; maxRows must not be zero.
        selectedRows = rowCount * rows / maxRows;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // At the default sizes this gives width 50 and height 3*20 + 5*19 + 20 = 175, the same as
        // onMeasure.
        width = barWidth + padding * 2;
        height = (barHeight * rowCount + gap * (rowCount - 1) + padding * 2);

        paint.setColor(getResources().getColor(R.color.white));
        // Bar i, counted from 1 at the top, starts at padding + (barHeight + gap)*(i - 1) and is
        // centred horizontally.
        for (int i = 1; i <= rowCount - selectedRows; i++) {
            canvas.drawRect(
                    (width - barWidth) / 2,
                    padding + (barHeight + gap) * (i - 1),
                    (width + barWidth) / 2,
                    padding + (barHeight + gap) * (i - 1) + barHeight,
                    paint);
        }
        // selected rows are drawn from the bottom up
        paint.setColor(getResources().getColor(com.guaner.uboardmate.R.color.orange));
        for (int i = rowCount - selectedRows + 1; i <= rowCount; i++) {
            canvas.drawRect(
                    (width - barWidth) / 2,
                    padding + (barHeight + gap) * (i - 1),
                    (width + barWidth) / 2,
                    padding + (barHeight + gap) * (i - 1) + barHeight,
                    paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                boolean a = event.getX() > 0 & event.getX() < (barWidth + padding * 2) & event.getY() > padding &
                        event.getY() < (barHeight * rowCount + gap * (rowCount - 1) + padding * 2);
                if (a){
                    // Turns the touch height into a bar index from the top: at default sizes y 50
                    // gives (50 - 10)/8 = 5, so 15 rows are selected.
                    int s = (int) ((event.getY() - padding) / (barHeight + gap));
                    selectedRows = s > rowCount ? rowCount : s;
                    // rows are counted from the bottom
                    selectedRows = rowCount - selectedRows;

                    // Reported on every press, move and release inside the area, not only on
                    // release.
                    callback.onSizeChanged(selectedRows, rowCount);
                }
                break;
        }
        invalidate();
        // Returning true keeps the gesture's later events coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = barWidth + padding * 2;
        height = (barHeight * rowCount + gap * (rowCount - 1) + padding * 2);
        // The measure specs are ignored.
        setMeasuredDimension(width, height);
    }
}
