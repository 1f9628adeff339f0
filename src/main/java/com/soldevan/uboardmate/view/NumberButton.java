/*
 * Button that draws a page text at the left, a slanted stroke in the middle and a number text at
 * the right over its normal face. The texts come from the NumberButton XML attributes or from the
 * setters, each of which calls invalidate so draw repaints with the new values. getPage and
 * getNumber parse the texts back into ints. The stroke and both texts share one Paint, recoloured
 * from paintColor on every draw.
 */
package com.soldevan.uboardmate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.guaner.uboardmate.R;

public final class NumberButton extends Button {
    private String pageText;
    private String numberText;
    /**
     * Read from the number_button_color resource in the constructor, then changed only by
     * setPaintColor.
     */
    private int paintColor;
    /**
     * Built last in the constructor with flag 1, Paint.ANTI_ALIAS_FLAG.
     */
    private final Paint paint;

    public final int getPaintColor() {
        return this.paintColor;
    }

    /**
     * Sets the paint at once as well, though draw reapplies paintColor anyway.
     */
    public final void setPaintColor(int color) {
        this.paintColor = color;
        this.paint.setColor(color);
        this.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        super.draw(canvas);
        this.paint.setColor(this.paintColor);
        // Positions use integer division before the cast; for a 90 by 70 button the line runs from
        // (45, 30) down to (30, 50).
        canvas.drawLine((float)(this.getWidth() * 3 / 6), (float)(this.getHeight() * 3 / 7), (float)(this.getWidth() * 3 / 9), (float)(this.getHeight() * 5 / 7), this.paint);
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(3.0F);
        // Nothing but the stroke is drawn unless both texts are set.
        if (this.pageText != null && this.numberText != null) {
            if (this.pageText == null) {
                Intrinsics.throwNpe();
            }

            // A page text of two or more characters starts further left: for a width of 90 this is
            // x = 5 instead of 7, leaving room for the extra digit.
            if (this.pageText.length() >= 2) {
                String page = this.pageText;
                if (page == null) {
                    Intrinsics.throwNpe();
                }

                // The baseline is 7/11 of the height, e.g. 44 for a height of 70; the number uses
                // the same baseline.
                canvas.drawText(page, (float)(this.getWidth() * 1 / 18), (float)(this.getHeight() * 7 / 11), this.paint);
            } else {
                String page = this.pageText;
                if (page == null) {
                    Intrinsics.throwNpe();
                }

                canvas.drawText(page, (float)(this.getWidth() * 1 / 12), (float)(this.getHeight() * 7 / 11), this.paint);
            }

            String number = this.numberText;
            if (number == null) {
                Intrinsics.throwNpe();
            }

            // The number starts at 9/14 of the width, e.g. x = 57 for a width of 90, to the right
            // of the stroke.
            canvas.drawText(number, (float)(this.getWidth() * 9 / 14), (float)(this.getHeight() * 7 / 11), this.paint);
        }

    }

    /**
     * Null is rejected by the parameter check, so the text can only become non-null through the
     * setters.
     */
    public final void setPageText(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        this.pageText = text;
        this.invalidate();
    }

    public final void setNumberText(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        this.numberText = text;
        this.invalidate();
    }

    public final void setPageAndNumber(String page, String number) {
        Intrinsics.checkParameterIsNotNull(page, "page");
        Intrinsics.checkParameterIsNotNull(number, "number");
        this.pageText = page;
        this.numberText = number;
        this.invalidate();
    }

    /**
     * Throws NullPointerException if no number was set, and NumberFormatException if the text is
     * not a decimal integer.
     */
    public final int getNumber() {
        String number = this.numberText;
        if (number == null) {
            Intrinsics.throwNpe();
        }

        return Integer.parseInt(number);
    }

    public final int getPage() {
        String page = this.pageText;
        if (page == null) {
            Intrinsics.throwNpe();
        }

        return Integer.parseInt(page);
    }

    public NumberButton(Context context) {
        this(context, null, 0, 6, null);
    }

    public NumberButton(Context context, AttributeSet attr) {
        this(context, attr, 0, 4, null);
    }

    public NumberButton(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The colour is set before the attributes are read, so XML cannot override it.
        this.paintColor = this.getResources().getColor(R.color.number_button_color);
        if (attr != null) {
            // Index 0 of the NumberButton styleable fills the page text and index 1 the number;
            // either may be null if absent, and the array is recycled once both are read.
            TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.NumberButton);
            this.pageText = typedArray.getString(0);
            this.numberText = typedArray.getString(1);
            typedArray.recycle();
        }

        // Created after super returns, so draw, which the framework calls later, always finds it
        // set.
        this.paint = new Paint(1);
    }

    // Bits 2 and 4 of the mask select the default attribute set and style.
    public NumberButton(Context context, AttributeSet attr, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // The one-argument constructor passes mask 6, dropping both the attribute set and the
        // style to give (null, 0); the two-argument one passes 4, keeping the attributes and
        // forcing style 0.
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attr, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
