/*
 * Checkbox that paints its own round indicator on top of the default drawing: an outlined ring
 * always, and a smaller filled disc while checked.
 */
package com.soldevan.uboardmate.fileexplorer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.guaner.uboardmate.R;

public class CheckTag extends AppCompatCheckBox {

    private Paint paint;

    public CheckTag(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public CheckTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public CheckTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke width of 2 with radius width/2 - 1 keeps the ring inside the view; for width 40
        // the centre is 20 and the radius 19, so the stroke spans 18 to 20.
        paint.setColor(getResources().getColor(R.color.my_document_cb_board_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 1, paint);
        if (isChecked()) {
            // reset drops the stroke style, so the disc is filled; it also clears anti-aliasing,
            // which is why that is turned back on.
            paint.reset();
            paint.setColor(getResources().getColor(R.color.my_document_cb_color));
            paint.setAntiAlias(true);
            paint.setDither(true);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 5, paint);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws at once, so the disc appears or vanishes with the new state.
        invalidate();
    }
}
