/*
 * TextView that paints a filled bar just below its text, using the web_share_inputpass colour.
 * onMeasure places the bar from the measured size, and onDraw paints it while visible is true.
 * setpassword sets the text and shows the bar only for non-empty input. Because visible starts
 * true, the bar shows even before setpassword is first called.
 */
package com.soldevan.uboardmate.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.guaner.uboardmate.R;
import com.soldevan.util.DimenUtils;
import com.soldevan.util.StringUtils;

public final class InputPasswordText extends TextView {
    /**
     * Read once per instance from the y4 dimension; it sets both the bar's thickness and its gap
     * from the bottom edge.
     */
    private float passwordLineOffset = DimenUtils.getDimension(R.dimen.y4);
    private Paint paint = new Paint();
    private RectF mRectf;
    private boolean visible = true;

    // Kotlin default-argument constructor: bit 2 drops attrs, bit 4 uses style 0
    public InputPasswordText(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public InputPasswordText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        paint.setColor(DimenUtils.getColor(R.color.web_share_inputpass));
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    /**
     * Any rectangle stored through setMRectf lasts only until the next onMeasure replaces it.
     */
    public final RectF getMRectf() {
        return this.mRectf;
    }

    public final void setMRectf(RectF value) {
        this.mRectf = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = this.getMeasuredWidth();
        int h = this.getMeasuredHeight();
        // The bar spans the full width, from h - 2*offset down to h - offset. With h = 50 and
        // offset = 4, it runs from y = 42 to y = 46.
        this.mRectf = new RectF(0.0F,(float) h - passwordLineOffset * 2,(float) w, (float) h - passwordLineOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.visible) {
            RectF rect = this.mRectf;
            canvas.drawRect(rect, this.paint);
        }

    }

    public final void setpassword(String password) {
        this.setText((CharSequence) password);
        this.visible = StringUtils.INSTANCE.isNotEmpty((CharSequence) password);
        this.invalidate();
    }

    public InputPasswordText(Context context) {
        // Mask 6 sets both bits 2 and 4, so attrs becomes null and the style becomes 0.
        this(context, null,0, 6, null);
    }

    public InputPasswordText(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attrs and replaces only the style with 0.
        this(context, attrs, 0, 4, null);
    }
}
