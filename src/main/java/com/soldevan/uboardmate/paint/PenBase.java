/*
 * Wraps a stroke-drawing Paint together with cached width, color, opacity and enabled values.
 * createPaint must run first: setEnabled, setOpacity and every setter that touches the paint throw
 * a RuntimeException while the paint is null. Color and stroke width go both into the paint and
 * into the fields, while opacity and enabled are only stored for callers to read.
 */
package com.soldevan.uboardmate.paint;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

public abstract class PenBase {
    private PenType type = PenType.NORMALPEN;
    private Paint paint;
    private PathEffect effect;
    /**
     * Starts at 0, so a paint created before any setStrokeWidth call gets width 0.
     */
    private float strokeWidth;
    /**
     * Initial color, copied into the paint by createPaint.
     */
    private int color = -16777216;
    private int opacity;
    private boolean enabled;

    public final void setType(PenType type) {
        this.type = type;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        if (this.paint != null) {
            this.enabled = value;
        } else {
            throw new RuntimeException("You must initialize paint");
        }
    }

    public final int getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(int value) {
        if (this.paint != null) {
            this.opacity = value;
        } else {
            throw new RuntimeException("You must initialize paint");
        }
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final int getColor() {
        return this.color;
    }

    /**
     * Sets the paint first and the field second, so getColor reports what the paint was given.
     */
    private final void updateColor(int value) {
        if (this.paint != null) {
            Paint paint = this.paint;
            if (paint != null) {
                paint.setColor(value);
            }

            this.color = value;
        } else {
            throw new RuntimeException("You must initialize paint");
        }
    }

    public final float getStrokeWidth() {
        return this.strokeWidth;
    }

    private final void updateStrokeWidth(float value) {
        if (this.paint != null) {
            Paint paint = this.paint;
            if (paint != null) {
                paint.setStrokeWidth(value);
            }

            this.strokeWidth = value;
        } else {
            throw new RuntimeException("You must initialize paint");
        }
    }

    /**
     * Builds a new paint from the current width and color fields, with round joins and caps in
     * stroke style; calling it again discards any style or dash set on the previous paint.
     */
    public void createPaint() {
        Paint paint = new Paint(1);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setColor(this.color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        this.paint = paint;
    }

    public void setColor(int value) {
        this.updateColor(value);
    }

    public void setStrokeWidth(float value) {
        this.updateStrokeWidth(value);
    }

    public void useStrokeStyle() {
        if (this.paint != null) {
            Paint paint = this.paint;
            if (paint != null) {
                paint.setStyle(Paint.Style.STROKE);
            }

        } else {
            throw new RuntimeException("You must initialize paint");
        }
    }

    /**
     * Switches the paint to filled shapes; useStrokeStyle switches it back.
     */
    public void useFillStyle() {
        if (this.paint != null) {
            Paint paint = this.paint;
            if (paint != null) {
                paint.setStyle(Paint.Style.FILL);
            }

        } else {
            throw new RuntimeException("You must initialize paint");
        }
    }

    public void applyDashEffect() {
        if (this.paint != null) {
            // Dash and gap lengths come from the current width: width 3 gives 3 on and 4.5 off,
            // repeated. A later width change does not rescale the dashes until this is called
            // again.
            float[] intervals = new float[]{this.strokeWidth, this.strokeWidth * 1.5F, this.strokeWidth, this.strokeWidth * 1.5F};
            this.effect = new DashPathEffect(intervals, 0.0F);
            Paint paint = this.paint;
            if (paint != null) {
                paint.setPathEffect(this.effect);
            }

        } else {
            throw new RuntimeException("You must initialize paint");
        }
    }

    public void clearEffect() {
        if (this.paint != null) {
            Paint paint = this.paint;
            if (paint != null) {
                // Removes any dash, so strokes draw solid again.
                paint.setPathEffect(null);
            }

        } else {
            throw new RuntimeException("You must initialize paint");
        }
    }

    public static enum PenType {
        NORMALPEN,
        FINEPEN;

    }
}
