/*
 * Records an eraser stroke as a smoothed path from touch-down and touch-move points, and draws it
 * with the Paint passed in, so the erasing effect comes entirely from that Paint.
 */
package com.soldevan.annotation.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

public class EraserPath extends BasePath {

    public EraserPath(Paint paint){
        this.paint=paint;
    }

    public void draw(Canvas canvas) {
        if (canvas != null) {
            canvas.setDrawFilter(drawFilter);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Starts a new sub-path here and resets both the start point and the last point, because
     * touchMove measures each move from the last point.
     */
    public void touchDown(float x, float y) {
        path.moveTo(x, y);
        startX = x;
        startY = y;
        lastX = x;
        lastY = y;
    }

    // Moves shorter than 3 px are ignored; the stroke is smoothed with a curve to the midpoint.
    public void touchMove(float x, float y) {
        final float dx = Math.abs(x - lastX);
        final float dy = Math.abs(y - lastY);
        if (dx >= 3 || dy >= 3) {
            // From last (10,10), a move to (12,14) passes because dy is 4. It curves through
            // (10,10) to (11,12), and (12,14) becomes the new last point.
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    @Override
    public int getColor() {
        return color;
    }
}
