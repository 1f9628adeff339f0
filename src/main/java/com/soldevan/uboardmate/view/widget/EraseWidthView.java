/*
 * Vertical drag control that steps the eraser width up or down by one for each move event and
 * pushes every new width to the BoardPresenter singleton through setPenWidth. It also redraws a
 * preview curve. Every touch and every width change calls mainActivity.scheduleEraserDismiss, so
 * setMainPresenter must be called before the view gets any touch.
 */
package com.soldevan.uboardmate.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldevan.uboardmate.presenter.BoardPresenter;
import com.soldevan.uboardmate.view.activity.MainActivity;

public class EraseWidthView extends View {
    private int color = Color.GREEN;
    /**
     * Starts at 5; widenStroke and narrowStroke keep it between 4 and 21.
     */
    private int strokeWidth = 5;
    private Paint paint;
    private Path path;
    private float currentY;
    private float lastY;
    private MainActivity mainActivity;

    public EraseWidthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
    }


    public void setMainPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }


    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        // The path draws two quadratic curves: from the top centre, bowing left, to the middle,
        // then bowing right to the bottom centre. For a 40x100 view: (20,0) with control (10,25)
        // to (20,50), then control (30,75) to (20,100), using integer division.
        path.moveTo(getWidth() / 2, 0);
        path.quadTo(getWidth() / 4, getHeight() / 4, getWidth() / 2, getHeight() / 2);
        path.moveTo(getWidth() / 2, getHeight() / 2);
        path.quadTo(getWidth() * 3 / 4, getHeight() * 3 / 4, getWidth() / 2, getHeight());

        canvas.drawPath(path, paint);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        mainActivity.scheduleEraserDismiss();
        getParent().requestDisallowInterceptTouchEvent(true);

        // Sliding up widens the eraser, sliding down narrows it
        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastY = event.getY();
                break;
            // The step is one unit per move event, however far the finger moved. A move with equal
            // Y narrows, just as a move downward does.
            case MotionEvent.ACTION_MOVE:
                currentY = event.getY();
                if (currentY < lastY) {
                    widenStroke();
                } else {
                    narrowStroke();
                }
                lastY = currentY;
                break;
        }
        return true;
    }

    public void widenStroke() {
        // The check comes before the increment, so 20 still passes and becomes 21, and 21 stops
        // further widening.
        if (strokeWidth <= 20) {
            strokeWidth++;
            mainActivity.scheduleEraserDismiss();
            BoardPresenter.Companion.getInstance().setPenWidth((float) strokeWidth);
            invalidate();
        }
    }

    public void narrowStroke() {
        // Likewise 5 passes and drops to 4, the lowest reachable width.
        if (strokeWidth >= 5) {
            strokeWidth--;
            mainActivity.scheduleEraserDismiss();
            BoardPresenter.Companion.getInstance().setPenWidth((float) strokeWidth);
            invalidate();
        }
    }
}
