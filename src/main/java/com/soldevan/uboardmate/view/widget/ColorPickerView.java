/*
 * A square HSV color picker with a hue/saturation wheel in the middle, a right half ring for
 * value, and a left half ring filled with the current color. The shared hsv array is the only
 * color state: touches write hue and saturation from the wheel or value from the right ring,
 * setColor overwrites it, getColor converts it back, and onDraw reads it to place the selector
 * dot, value line and value triangle. onSizeChanged must run before onDraw, because it builds the
 * wheel bitmap, ring paths and rotation matrix from the view size. A listener receives each raw
 * touch event and, for events other than down and move, the resulting color.
 */
package com.soldevan.uboardmate.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 颜色选择Widget
 */
public class ColorPickerView extends View {

    private Paint selectorPaint;
    private RectF selectorRect;
    private Paint indicatorPaint;
    private Paint valuePaint;
    private Paint wheelPaint;
    private Paint trianglePaint;
    private Paint huePaint;
    private Bitmap wheelBitmap;

    private Path hueRingPath;
    private Path triangleHuePath;
    private Path valueTrianglePath;
    private RectF outerRingRect;
    private RectF innerRingRect;

    /**
     * Hue in degrees, saturation and value in 0..1; starts as white (0, 0, 1).
     */
    private float[] hsv;

    private ColorChangeListener listener;

    private int marginPx;
    private int outerRadius, innerRadius;
    private int innerPadding;
    private int ringWidth;
    private int indicatorSize;
    private int wheelRadius;

    /**
     * Percent of width used as outer margin; at 0 the rings reach out to the indicator allowance.
     */
    private final int originOffset = 0;
    private final int thumbStep = 5;
    private final int thumbSpacing = 10;
    private final int thumbPadding = 4;

    private Matrix rotateMatrix;
    /**
     * When set, the left ring is painted transparent and the selector, value line and triangle are
     * hidden; any touch clears it.
     */
    private boolean transparent = false;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so hsv is never null before the first draw.
     */
    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hsv = new float[3];
        hsv[0] = 0f;
        hsv[1] = 0f;
        hsv[2] = 1f;
        // In the layout editor no paints are created, and onSizeChanged skips its setup to match.
        if (!isInEditMode())
            initPaints();
    }

    private void initPaints() {
        selectorPaint = new Paint();
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(2f);
        selectorPaint.setARGB(128, 0, 0, 0);
        setPaintAttri(selectorPaint);
        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(2f);
        setPaintAttri(indicatorPaint);
        valuePaint = new Paint();
        setPaintAttri(valuePaint);
        wheelPaint = new Paint();
        setPaintAttri(wheelPaint);
        trianglePaint = new Paint();
        setPaintAttri(trianglePaint);

        huePaint = new Paint();
        setPaintAttri(huePaint);

        hueRingPath = new Path();
        triangleHuePath = new Path();
        valueTrianglePath = new Path();
        outerRingRect = new RectF();
        innerRingRect = new RectF();

        selectorRect = new RectF();
    }

    private void setPaintAttri(Paint huePaint) {
        huePaint.setAntiAlias(true);
        huePaint.setFilterBitmap(true);
        huePaint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Square side is the smaller of both offered sizes, whatever the measure mode.
        int d = Math.min(measureWidth, measureHeight);

        setMeasuredDimension(d, d);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width is used as the shorter side, since onMeasure made the view square.
        int shorterDimen = w;
        int xPadding = w / 2;
        int yPadding = h / 2;
        if (!isInEditMode()) {
            // Sizes as percentages of width; e.g. w=400 gives margin 0, padding 20, ring 40,
            // indicator 16, so outer 184, inner 144 and wheel radius 124.
            this.marginPx = shorterDimen * originOffset / 100;
            this.innerPadding = shorterDimen * 5 / 100;
            this.ringWidth = shorterDimen * 10 / 100;
            this.indicatorSize = shorterDimen * 4 / 100;

            this.outerRadius = shorterDimen / 2 - this.marginPx - this.indicatorSize;
            this.innerRadius = this.outerRadius - this.ringWidth;
            this.wheelRadius = this.innerRadius - this.innerPadding;

            this.outerRingRect.set(xPadding - this.outerRadius, yPadding - this.outerRadius, xPadding + this.outerRadius, yPadding + this.outerRadius);
            this.innerRingRect.set(xPadding - this.innerRadius, yPadding - this.innerRadius, xPadding + this.innerRadius, yPadding + this.innerRadius);

            // Bitmap is rebuilt on every size change; paths below are reset and rebuilt as well.
            this.wheelBitmap = buildWheelBitmap(this.wheelRadius * 2, this.wheelRadius * 2);

            this.rotateMatrix = new Matrix();
            // Rotates the value gradient so its start (black) sits at the top of the ring instead
            // of the right.
            this.rotateMatrix.preRotate(270f, (float) xPadding, (float) yPadding);

            this.hueRingPath.reset();
            // Outer arc from top anticlockwise to bottom, back along the inner arc: the left half
            // ring.
            this.hueRingPath.arcTo(this.outerRingRect, 270f, -180f);
            this.hueRingPath.arcTo(this.innerRingRect, 90f, 180f);

            this.triangleHuePath.reset();
            // Same ring mirrored: the right half ring used for value.
            this.triangleHuePath.arcTo(this.outerRingRect, 270f, 180f);
            this.triangleHuePath.arcTo(this.innerRingRect, 90f, -180f);
        }
    }

    private Bitmap buildWheelBitmap(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        int[] colorArray = new int[13];

        float[] hsv = new float[]{0, 5f, 5f};
        for (int i = 0; i < colorArray.length; i++) {
            // The sweep starts at hue 180 on the right edge, matching the touch mapping atan2+180,
            // so a touch right of center reads as hue 180.
            hsv[0] = (i * 30 + 180) % 360;
            colorArray[i] = Color.HSVToColor(hsv);
        }
        // Last color repeats the first so the sweep closes without a seam.
        colorArray[colorArray.length - 1] = colorArray[0];

        SweepGradient sweepGradient = new SweepGradient(w / 2, h / 2, colorArray, null);
        RadialGradient radialGradient = new RadialGradient(w / 2, h / 2, this.wheelRadius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);

        // White fading to transparent is drawn over the hue sweep, so the center is white and
        // color strengthens toward the rim, as saturation does in the touch math.
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        this.wheelPaint.setShader(composeShader);
        Canvas canvas = new Canvas(bmp);
        canvas.drawCircle(w / 2, h / 2, this.wheelRadius, this.wheelPaint);

        return bmp;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        int halfWidth = getWidth() / 2;
        int halfHeight = getHeight() / 2;
        canvas.drawBitmap(this.wheelBitmap, halfWidth - this.wheelRadius, halfHeight - this.wheelRadius, null);

        // The left ring shows the current color, or nothing in transparent mode.
        if (!transparent)
            this.huePaint.setColor(Color.HSVToColor(hsv));
        else
            this.huePaint.setColor(Color.TRANSPARENT);

        canvas.drawPath(this.hueRingPath, this.huePaint);

        // 饱和度，色调转换
        float[] selectedHue = new float[]{hsv[0], hsv[1], 1};
        // Black to the selected hue at full value to white; after rotation, the right half runs
        // from black at the top to the pure color at the bottom.
        SweepGradient colorTransformer = new SweepGradient(halfWidth, halfHeight, new int[]{Color.BLACK, Color.HSVToColor(selectedHue), Color.WHITE}, null);
        colorTransformer.setLocalMatrix(this.rotateMatrix);
        this.trianglePaint.setShader(colorTransformer);
        canvas.drawPath(this.triangleHuePath, this.trianglePaint);

        if (!transparent) {
            double theta = (float) Math.toRadians(hsv[0]);
            // Inverts the touch mapping: with hue = angle+180, -cos and -sin bring the dot back to
            // the touched point at distance saturation times wheel radius.
            int xPos = (int) (-Math.cos(theta) * hsv[1] * wheelRadius) + halfWidth;
            int yPos = (int) (-Math.sin(theta) * hsv[1] * wheelRadius) + halfHeight;
            float selectorRadius = wheelRadius * 0.075f;
            float tempRadius = selectorRadius / 2;
            // selectorRadius is used as the oval's diameter, centered on the point.
            this.selectorRect.set((int) (xPos - tempRadius), (int) (yPos - tempRadius), (int) (xPos - tempRadius) + selectorRadius, (int) (yPos - tempRadius) + selectorRadius);
            canvas.drawOval(this.selectorRect, this.selectorPaint);
        }

        // Gray that is the inverse of value, so the line contrasts with the ring: value 1 gives
        // black, 0 gives white.
        this.indicatorPaint.setColor(Color.HSVToColor(new float[]{0, 0, 1 - hsv[2]}));

        // Maps value to an angle: 0 gives -π/2 (top), 0.5 gives 0 (right), 1 gives π/2 (bottom).
        double temp = (hsv[2] - 0.5f) * Math.PI;
        float cosValue = (float) Math.cos(temp);
        float sinValue = (float) Math.sin(temp);

        if (!transparent) {
            canvas.drawLine(halfWidth + innerRadius * cosValue, sinValue * innerRadius + halfHeight, halfWidth + outerRadius * cosValue, sinValue * outerRadius + halfHeight, this.indicatorPaint);
            if (indicatorSize > 0)
                drawValueTriangle(canvas);
        }
    }

    private void drawValueTriangle(Canvas canvas) {
        int halfWidth = getWidth() / 2;
        int halfHeight = getHeight() / 2;
        double temp = (hsv[2] - 0.5f) * Math.PI;
        // Small angular offsets either side give the two base corners of the pointer.
        double theta = temp + 0.032724923474893676;
        double theta2 = temp - 0.032724923474893676;

        // Tip touches the outer ring; the base sits indicatorSize further out.
        double x = Math.cos(temp) * outerRadius;
        double y = Math.sin(temp) * outerRadius;
        double x2 = Math.cos(theta) * (outerRadius + indicatorSize);
        double y2 = Math.sin(theta) * (outerRadius + indicatorSize);
        double x3 = Math.cos(theta2) * (outerRadius + indicatorSize);
        double y3 = Math.sin(theta2) * (outerRadius + indicatorSize);

        this.valueTrianglePath.reset();
        this.valueTrianglePath.moveTo(halfWidth + (float) x, halfHeight + (float) y);
        this.valueTrianglePath.lineTo(halfWidth + (float) x2, halfHeight + (float) y2);
        this.valueTrianglePath.lineTo(halfWidth + (float) x3, halfHeight + (float) y3);
        this.valueTrianglePath.lineTo(halfWidth + (float) x, halfHeight + (float) y);

        // Filled with the current color first, then outlined in black with the same path.
        this.valuePaint.setColor(Color.HSVToColor(hsv));
        this.valuePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.valueTrianglePath, this.valuePaint);

        this.valuePaint.setStyle(Paint.Style.STROKE);
        this.valuePaint.setStrokeJoin(Paint.Join.ROUND);
        this.valuePaint.setColor(Color.BLACK);
        canvas.drawPath(this.valueTrianglePath, this.valuePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every event, before any handling here.
        if (listener != null)
            listener.onTouch(event);
        transparent = false;
        // Keeps scrolling parents from taking over a drag on the picker.
        getParent().requestDisallowInterceptTouchEvent(true);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int xInt = (int) event.getX();
                int yInt = (int) event.getY();

                int xPos = xInt - getWidth() / 2;
                int yPos = yInt - getHeight() / 2;
                double distance = Math.sqrt((xPos * xPos) + (yPos * yPos));
                // Inside the wheel: angle gives hue, distance gives saturation; e.g. halfway out
                // to the right gives hue 180, saturation 0.5.
                if (distance <= this.wheelRadius) {
                    // event was in the color wheel
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(yPos, xPos)) + 180);
                    hsv[1] = Math.max(0f, Math.min(1f, (float) (distance / this.wheelRadius)));
                    invalidate();
                } else if (xInt >= (getWidth() / 2) && distance >= this.innerRadius) {
                    // event was in the value ring
                    hsv[2] = (float) Math.max(0.0, Math.min(1.0, Math.atan2(yPos, xPos) / Math.PI + 0.5));
                    invalidate();
                }

                // Down and move return here, so onColorChanged runs only for up, cancel and other
                // actions.
                return true;
        }
        if (listener != null)
            listener.onColorChanged(getColor());

        return super.onTouchEvent(event);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        Bundle bundle = new Bundle();
        // hsv is stored under "color" next to the parent state under "super".
        bundle.putFloatArray("color", hsv);

        bundle.putParcelable("super", super.onSaveInstanceState());

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Replaces hsv with the saved array.
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Does not redraw by itself.
     */
    public void setColorIsTransparent(boolean isTransparent) {
        this.transparent = isTransparent;
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only onColorChanged is required; onTouch has an empty default.
     */
    public static abstract class ColorChangeListener {
        public abstract void onColorChanged(int newColor);

        public void onTouch(MotionEvent event) {

        }
    }
}
