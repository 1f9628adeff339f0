/*
 * Round colour swatch: a ring in boardColor, 4 px wide, and, when fill is set, a solid inner disc
 * in fillColor. Each setter stores its value and repaints. Detaching from the window resets the
 * colours to transparent fill and black ring but leaves the fill flag unchanged.
 */
package com.soldevan.uboardmate.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShapeColorButton extends View {
    private int fillColor = Color.BLACK;
    private int boardColor = Color.BLACK;
    private boolean fill = false;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeColorButton(Context context) {
        this(context, null);
    }

    public ShapeColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeColorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The field initialisers give a black fill, but every constructor path ends here, so a new
        // button starts with a transparent fill.
        fillColor = Color.TRANSPARENT;
        boardColor = Color.BLACK;
    }


    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Resetting restores the default fill style, which the inner disc needs, because the
        // previous draw left the paint set to STROKE.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        if (fill) {
            paint.setColor(fillColor);
            // Both radii come from the width only. For a 60 px view the disc radius is 20 and the
            // ring radius is 27; a 4 px stroke covers 25 to 29, inside the 30 px half-width.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 3, paint);
        }
        paint.setColor(boardColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 3, paint);
    }

    public void setBoardColor(int boardColor) {
        this.boardColor = boardColor;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setIsFill(boolean isFill) {
        this.fill = isFill;
        invalidate();
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getBoardColor() {
        return boardColor;
    }


    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        fillColor = Color.TRANSPARENT;
        boardColor = Color.BLACK;
    }
}
