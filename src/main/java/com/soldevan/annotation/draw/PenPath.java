/*
 * Records a pen stroke as a smoothed path from touch points and draws it with the Paint it was
 * given. It also keeps a color value of its own that callers can set and read back.
 */
package com.soldevan.annotation.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PenPath extends BasePath{


    public PenPath(Paint paint){
        this.paint=paint;
    }

    public void draw(Canvas canvas) {
        if (canvas != null) {
            canvas.setDrawFilter(drawFilter);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Starts a new sub-path and resets the start point and the last point, which touchMove
     * measures from.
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
            // From last (0,0), a move to (2,5) passes because dy is 5. The curve ends at (1,2.5).
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * Only the value returned by getColor changes here; draw still uses the Paint's own color.
     */
    public void setColor(int color) {
        this.color=color;
    }


}
