/*
 * Does the magnifier's drawing and touch handling for the view that owns it. The view forwards
 * each touch event and draw pass here according to its shape, and calls applyShape when the shape
 * changes. Both shapes share one center, one clip path and one scale matrix. The clip path is
 * built in a local box whose origin is the lens's top-left corner. Drawing translates the canvas
 * so the source bitmap, scaled by zoomScale, shows the area around the center enlarged inside that
 * path. Touches drag the lens, resize it, or flip zoom between 1x and 2x with a pinch, and the
 * listener is then told where to put the side panel.
 */
package com.soldevan.uboardmate.view.widget.magnifier;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 实现部分
 */

public class MagnifierImp implements MagnifierShape {

    private final int screenWidth;
    private final int screenHeight;
    private final MagnifierView view;
    private final MagnifierListener listener;

    /**
     * When set, everything outside the lens is painted solid gray over the unzoomed background.
     */
    private boolean dimmed;
    /**
     * True while the current circle gesture began on the lens border band; MOVE then resizes
     * instead of dragging.
     */
    private boolean downInsideRing;
    /**
     * Also reused by handlePinch, where it ends true only if every pointer is near the lens.
     */
    private boolean downInside;
    /**
     * Latches after one zoom flip so a single pinch toggles the scale only once; cleared on DOWN
     * and UP.
     */
    private boolean zoomChanged;
    /**
     * startSpan is the finger distance at the first pinch MOVE; 0 means no baseline has been
     * captured yet.
     */
    private float centerX, centerY, startSpan;
    /**
     * zoomScale is only ever 1 or 2; downX and downY hold the DOWN position used for the 10 px
     * drag threshold.
     */
    private int radius, rectWidth, rectHeight, zoomScale, downX, downY;
    private Paint ringPaint, handlePaint, bitmapPaint;
    private Bitmap sourceBitmap;
    private RectF cropRect;

    /**
     * Lens-local box for the square clip path, in the same coordinates as the circle path; it
     * resizes symmetrically in step with cropRect, which is the same box placed on screen.
     */
    private RectF sizeRect;

    private Path clipPath;
    private Matrix matrix;

    /**
     * Corner grabbed at DOWN, or null when the square gesture is a drag or a pinch.
     */
    private RectHandles.Corner activeCorner;
    private RectHandles handles;
    /**
     * Center of cropRect at DOWN; a corner drag stops once the finger comes within 50 px of it (40
     * px for two LeftBottom checks), which sets the smallest size the square can shrink to.
     */
    private float anchorX, anchorY;
    /**
     * Finger position at the previous MOVE; each MOVE applies only the delta since then.
     */
    private float lastX, lastY;


    public MagnifierImp(MagnifierView view, Bitmap bitmap, MagnifierListener listener) {
        this.clipPath = new Path();
        this.matrix = new Matrix();
        this.radius = (int) 90;
        this.rectWidth = (int) 90;
        this.rectHeight = (int) 90;
        this.zoomScale = (int) 2;
        this.ringPaint = new Paint();
        this.handlePaint = new Paint();
        this.bitmapPaint = new Paint();
        this.dimmed = false;
        this.downInsideRing = false;
        this.downInside = false;
        this.zoomChanged = false;
        this.startSpan = 0;
        this.listener = listener;
        this.view = view;
        this.sourceBitmap = bitmap;

        // Screen size must be read before initRects, which centers the lens from it.
        screenWidth = view.getScreenWidth();
        screenHeight = view.getScreenHeight();
        initRects();
        initPaints();
    }

    private void initPaints() {
        ringPaint.setDither(true);
        ringPaint.setAntiAlias(true);
        ringPaint.setFilterBitmap(true);

        handlePaint.setDither(true);
        handlePaint.setAntiAlias(true);
        handlePaint.setFilterBitmap(true);
        handlePaint.setStrokeWidth(3);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(Color.WHITE);

        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

    }

    private void initRects() {
        // Integer division, so an odd width of 1081 gives a center of 540.
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        // The circle path sits in a box of side 2*radius centered at (radius, radius); radius 90
        // gives a circle centered at (90,90) in a 180x180 box.
        clipPath.addCircle(radius , radius, radius , Path.Direction.CW);
        // On a 1080x1920 screen the initial 90x90 rectangle is (495, 915, 585, 1005).
        cropRect = new RectF(
                centerX - rectWidth / 2,
                centerY - rectHeight / 2,
                centerX + rectWidth / 2,
                centerY + rectWidth / 2
        );

        sizeRect = new RectF(0, 0, rectWidth, rectHeight);

        matrix.setScale(zoomScale, zoomScale);

        // Corner points are built from the initial rectangle so square mode can draw and hit-test
        // them straight away.
        handles = new RectHandles(cropRect);
    }

    public void applyShape(ShapeMode shapeMode) {
        // The path is rebuilt from scratch, so the old shape never lingers after a switch.
        clipPath.reset();
        if (shapeMode == ShapeMode.CIRCULAR) {//圆形
            clipPath.addCircle(radius, radius, radius, Path.Direction.CW);
            //边界检查
            if (centerX + radius > screenWidth) {
                // Pulls the center back so the lens plus a 16 px margin fits on screen; only one
                // side per axis is corrected. Example: width 1080, radius 90, centerX 1050 gives
                // 1050+90 > 1080, so centerX becomes 1080-106 = 974.
                centerX = screenWidth - (radius + 16);
            } else if (centerX - radius < 0) {
                centerX = radius + 16;
            }
            if (centerY + radius > screenHeight) {
                centerY = screenHeight - (radius + 16);
            } else if (centerY - radius < 0) {
                centerY = radius + 16;
            }
            //UI调整：面板放在放大镜右侧，超出屏幕时放在左侧
            if (centerX + (int) (radius + 20.0) + view.getMagnifierWidth() > screenWidth) {
                // Example: centerX 900, radius 90, panel width 200, screen 1080 gives 900+110+200
                // = 1210 > 1080, so the panel goes left at x = 900-110-200 = 590, with its top 110
                // above the center.
                listener.onPanelPlace((int) (centerX - (int) (radius + 20.0) - view.getMagnifierWidth()),
                        (int) (centerY - (int) (radius + 20.0)));
            } else {
                listener.onPanelPlace((int) (centerX + (int) (radius + 20.0)),
                        (int) (centerY - (int) (radius + 20.0)));
            }

        } else {//正方形
            // Square mode recenters cropRect on the shared center at the current sizeRect size, so
            // a lens moved in circle mode keeps its place.
            cropRect.left = centerX - sizeRect.width() / 2;
            cropRect.right = centerX + sizeRect.width() / 2;
            cropRect.top = centerY - sizeRect.height() / 2;
            cropRect.bottom = centerY + sizeRect.height() / 2;
            // Keeps the handle points in step with the moved rectangle for drawing and corner hit
            // tests.
            handles.setRect(cropRect);
            clipPath.addRect(sizeRect, Path.Direction.CW);

            //UI调整
            if (cropRect.right + 16 + view.getMagnifierWidth() > screenWidth) {
                listener.onPanelPlace((int) (cropRect.left - 16 - view.getMagnifierWidth()),
                        (int) (cropRect.top - 16));
            } else {
                listener.onPanelPlace((int) (cropRect.right + 16), (int) (cropRect.top - 16));
            }
        }

    }

    public void drawCircleMode(Canvas canvas) {
        // The unzoomed image is drawn first as the background.
        canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
        canvas.save();
        // Moves the origin to the lens box's top-left corner so the clip path, built around
        // (radius, radius), lands on the lens.
        canvas.translate(centerX - radius, centerY - radius);
        if (dimmed) {
            // The clip is not narrowed yet, so this fills the whole view with gray; only the lens
            // area is then redrawn.
            canvas.drawColor(Color.parseColor("#484848"));
        }
        canvas.clipPath(clipPath);
        // Bitmap point p lands at radius - centerX*z + p*z in lens coordinates, which is radius
        // when p = centerX. Example: center 540, z 2 gives an offset of 90-1080 = -990, so point
        // 540 maps to -990+1080 = 90.
        canvas.translate(radius - centerX * zoomScale, radius - centerY * zoomScale);
        canvas.drawBitmap(sourceBitmap, matrix, bitmapPaint);
        // Restoring drops both translations and the clip, so the border below is drawn in screen
        // coordinates.
        canvas.restore();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#7895B5"));
        ringPaint.setStrokeWidth(15);
        // A radius of radius+6 with a 15 px stroke covers roughly radius-1.5 to radius+13.5, close
        // to the band that onCircleTouch treats as grabbing the ring.
        canvas.drawCircle(centerX, centerY, radius + 8 - 2, ringPaint);
    }

    public void drawRectMode(Canvas canvas) {
        canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
        canvas.save();
        // sizeRect 始终以 (45, 45) 为中心对称缩放
        canvas.translate(centerX - 45, centerY - 45);
        if (dimmed) {
            canvas.drawColor(Color.parseColor("#484848"));
        }
        canvas.clipPath(clipPath);
        // With zoom z, the source point at the center lands at local (45,45).
        canvas.translate(45 - centerX * zoomScale, 45 - centerY * zoomScale);
        canvas.drawBitmap(sourceBitmap, matrix, bitmapPaint);
        canvas.restore();

        ringPaint.setColor(Color.parseColor("#7495B8"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3);
        // The outline and the corner dots are drawn in screen coordinates after the restore.
        canvas.drawRect(cropRect, ringPaint);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(Color.parseColor("#4A95FA"));
        //绘制四个点
        for (int i = 0; i < handles.getCorners().size(); i++) {
            canvas.drawCircle(handles.getCorners().get(i).x, handles.getCorners().get(i).y, 15, ringPaint);
            canvas.drawCircle(handles.getCorners().get(i).x, handles.getCorners().get(i).y, 16, handlePaint);
        }

    }

    public boolean onCircleTouch(MotionEvent event) {
        //坐标边界
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (x - (radius + 20.0) < 0) {
            x = (int) (radius + 20.0);
        }
        if (x + (radius + 20.0) > screenWidth) {
            x = screenWidth - (int) (radius + 20.0);
        }
        if (y - (radius + 20.0) < 0) {
            y = (int) (radius + 20.0);
        }
        if (y + (radius + 20.0) > screenHeight) {
            y = screenHeight - (int) (radius + 20.0);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://手指按下
                //调色手势初始化
                startSpan = 0;
                zoomChanged = false;
                downInsideRing = false;//是否在圆环上
                listener.onGestureStart();//开始捏合手势
                //窗口圆边初始化
                downInsideRing = handles.isInRing(centerX, centerY, event.getX(), event.getY(),
                        radius + 16,
                        radius - 7);
                Log.d("MagnifierImp", "mDownCircleBoard:" + downInsideRing);
                downInside = handles.isWithinRadius(centerX, centerY, event.getX(), event.getY(), radius);
                downX = (int) event.getX();
                downY = (int) event.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                if (downInsideRing) {
                    // The larger of the horizontal and vertical offsets becomes the new radius, so
                    // dragging along either axis resizes. Example: dx 120 and dy 30 give
                    // setRadius(120).
                    if (Math.abs(event.getX() - centerX) > Math.abs(event.getY() - centerY)) {
                        setRadius((int) Math.abs(event.getX() - centerX));
                    } else {
                        setRadius((int) Math.abs(event.getY() - centerY));
                    }
                } else if (event.getPointerCount() == 2) {//双指预览
                    handlePinch(event);
                } else if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
                    if (handles.isWithinRadius(centerX, centerY, event.getX(), event.getY(), radius - 7)) {
                        centerX = x;
                        centerY = y;
                        view.invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                zoomChanged = false;
                downInsideRing = false;
                downInside = false;
                // Reports the final panel position once the gesture ends, using the placement rule
                // from applyShape.
                if (centerX + (int) (radius + 20.0) + view.getMagnifierWidth() > screenWidth) {
                    listener.onPanelMove((int) centerX - (radius + 16) - view.getMagnifierWidth(),
                            (int) centerY - (int) (radius + 20.0));
                } else {
                    listener.onPanelMove((int) centerX + (int) (radius + 20.0),
                            (int) centerY - (int) (radius + 20.0));
                }
                break;
        }
        // Consuming every event keeps MOVE and UP arriving for this gesture.
        return true;
    }

    private void handlePinch(MotionEvent event) {
        downInside = false;
        // The loop leaves downInside true only if every pointer is within radius+20 of the center;
        // one pointer outside stops it.
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (handles.isWithinRadius(centerX, centerY, event.getX(i), event.getY(i), radius + 20)) {
                downInside = true;
            } else {
                downInside = false;
                break;
            }
        }

        if (!downInside || zoomChanged) {
            return;
        }

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Distance between the first two pointers.
        float newSpan = (float) Math.sqrt(x * x + y * y);

        // The first qualifying MOVE only records the baseline span.
        if (startSpan == 0) {
            startSpan = newSpan;
        } else {
            // A span change of 10 px either way flips the zoom once. Example: start 200, now 212
            // gives a difference of 12, so 2 becomes 1.
            if (newSpan - startSpan >= 10 || newSpan - startSpan <= -10) {
                zoomChanged = true;
                switch (zoomScale) {
                    case 1:
                        zoomScale = 2;
                        break;
                    case 2:
                        zoomScale = 1;
                        break;
                }
            }
        }
        // The matrix is reset every call, so it always matches zoomScale.
        matrix.setScale(zoomScale, zoomScale);
        view.invalidate();
    }

    /**
     * 方角控制
     */
    public boolean onRectTouch(MotionEvent event) {
        final float localX = event.getX();
        final float localY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                //调色手势初始化
                startSpan = 0;
                zoomChanged = false;
                activeCorner = null;
                listener.onGestureStart();//开始捏合手势
                // A corner counts as grabbed when the touch is within 16 px of it; otherwise
                // activeCorner stays null and MOVE drags or pinches.
                activeCorner = handles.findCorner(cropRect, (int) localX, (int) localY, 16.0f);
                downInside = handles.containsPoint(cropRect, (int) localX, (int) localY);//在四边形内

                if (activeCorner != null) {
                    lastX = localX;
                    lastY = localY;
                    // The anchor is fixed at DOWN, so the shrink limit does not drift while the
                    // square resizes.
                    anchorX = cropRect.centerX();
                    anchorY = cropRect.centerY();
                }

                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activeCorner != null) {

                    // A break in the cases below leaves only the switch, so the path is still
                    // rebuilt and lastX and lastY still advance.
                    clipPath.reset();
                    switch (activeCorner) {
                        case LeftTop: {
                            // Only the dominant axis of this step is applied. The delta is
                            // mirrored on the opposite edge so the square resizes around its
                            // center. Example: the finger moves 5 px left, deltaX is -5, left
                            // drops 5, right rises 5, and the width grows by 10.
                            if (Math.abs(localX - lastX) > Math.abs(localY - lastY)) {
                                // Stops shrinking once the finger is less than 50 px left of the
                                // anchor; the check uses the finger, so growing has no bound here.
                                if (localX + 50 > anchorX) {
                                    break;
                                }
                                float deltaX = localX - lastX;
                                sizeRect.left += deltaX;
                                sizeRect.right -= deltaX;
                                cropRect.left += deltaX;
                                cropRect.right -= deltaX;
                            } else {
                                if (localY + 50 > anchorY) {
                                    break;
                                }
                                float deltaY = localY - lastY;
                                sizeRect.top += deltaY;
                                sizeRect.bottom -= deltaY;
                                cropRect.top += deltaY;
                                cropRect.bottom -= deltaY;
                            }
                            break;
                        }
                        case RightTop: {
                            if (Math.abs(localX - lastX) > Math.abs(localY - lastY)) {
                                // RightTop mirrors the horizontal sign: moving right (positive
                                // delta) widens the square.
                                if (localX - 50 < anchorX) {
                                    break;
                                }
                                float deltaX = localX - lastX;
                                sizeRect.left -= deltaX;
                                sizeRect.right += deltaX;
                                cropRect.left -= deltaX;
                                cropRect.right += deltaX;
                            } else {
                                if (localY + 50 > anchorY) {
                                    break;
                                }
                                float deltaY = localY - lastY;
                                sizeRect.top += deltaY;
                                sizeRect.bottom -= deltaY;
                                cropRect.top += deltaY;
                                cropRect.bottom -= deltaY;
                            }
                            break;
                        }
                        case LeftBottom: {
                            if (Math.abs(localX - lastX) > Math.abs(localY - lastY)) {
                                // LeftBottom uses a 40 px limit on both axes, where the other
                                // corners use 50 px.
                                if (localX + 40 > anchorX) {
                                    break;
                                }
                                float deltaX = localX - lastX;
                                sizeRect.left += deltaX;
                                sizeRect.right -= deltaX;
                                cropRect.left += deltaX;
                                cropRect.right -= deltaX;
                            } else {
                                if (localY - 40 < anchorY) {
                                    break;
                                }
                                float deltaY = localY - lastY;
                                sizeRect.top -= deltaY;
                                sizeRect.bottom += deltaY;
                                cropRect.top -= deltaY;
                                cropRect.bottom += deltaY;
                            }
                            break;
                        }
                        case RightBottom: {
                            if (Math.abs(localX - lastX) > Math.abs(localY - lastY)) {
                                if (localX - 50 < anchorX) {
                                    break;
                                }
                                float deltaX = localX - lastX;
                                sizeRect.left -= deltaX;
                                sizeRect.right += deltaX;
                                cropRect.left -= deltaX;
                                cropRect.right += deltaX;
                            } else {
                                if (localY - 50 < anchorY) {
                                    break;
                                }
                                float deltaY = localY - lastY;
                                sizeRect.top -= deltaY;
                                sizeRect.bottom += deltaY;
                                cropRect.top -= deltaY;
                                cropRect.bottom += deltaY;
                            }
                            break;
                        }
                    }
                    // sizeRect is in lens-local coordinates, so the clip follows the new size
                    // while drawRectMode positions it.
                    clipPath.addRect(sizeRect, Path.Direction.CW);
                    lastX = localX;
                    lastY = localY;
                } else if (event.getPointerCount() == 2) {//双指预览
                    handlePinch(event);
                } else if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
                    if (handles.containsPoint(cropRect, localX, localY)) {
                        float w = cropRect.width(), h = cropRect.height();
                        // Now create a new rectangle centred around (x,y)
                        cropRect.left = localX - w / 2.0f;
                        cropRect.right = localX + w / 2.0f;
                        cropRect.top = localY - h / 2.0f;
                        cropRect.bottom = localY + h / 2.0f;
                        float cx = cropRect.centerX(), cy = cropRect.centerY();
                        // Updating the shared center makes the zoomed source follow the dragged
                        // square.
                        centerX = cx;
                        centerY = cy;
                    }
                }
                // Runs on every MOVE, including pinches, so the handle points always match
                // cropRect.
                handles.setRect(cropRect);
                view.invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Reports the panel position when the finger lifts; the right-side placement adds
                // 3 px more than applyShape does.
                if (cropRect.right + 16 + view.getMagnifierWidth() > screenWidth) {
                    listener.onPanelMove((int) (cropRect.left - 16.0f - view.getMagnifierWidth()),
                            (int) (cropRect.top - 16));
                } else {
                    listener.onPanelMove((int) (cropRect.right + 16 + 3), (int) (cropRect.top - 16));
                }
                zoomChanged = false;
                activeCorner = null;
            }
            break;
        }
        return true;
    }

    public void setRadius(int radius) {
        // The whole change is rejected if the lens plus margin would leave the screen at the
        // current center: 16 px on three sides, 20 on the left. Example: centerX 100 and radius 90
        // gives 100-110 < 0, so nothing changes.
        if (centerX + (radius + 16) > screenWidth) {
            return;
        }
        if (centerY + (radius + 16) > screenHeight) {
            return;
        }
        if (centerX - (radius + 20.0) < 0) {
            return;
        }
        if (centerY - (radius + 16) < 0) {
            return;
        }
        this.radius = radius;
        clipPath.reset();
        // The floor is applied after the checks pass, so the smallest radius is 40.
        if (this.radius < 40) {
            this.radius = 40;
        }
        clipPath.addCircle(this.radius, this.radius, this.radius , Path.Direction.CW);
        view.invalidate();
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        view.invalidate();
    }


    public PointF getLocationPoint() {
        // Top-left position for the panel, radius+20 right of and above the center. Example:
        // center (540,960) and radius 90 give (650, 850).
        return new PointF(centerX + (int) (radius + 20.0), centerY - (int) (radius + 20.0));
    }

    /**
     * onPanelPlace follows applyShape, onPanelMove follows each lifted gesture, and onGestureStart
     * fires on every DOWN.
     */
    public interface MagnifierListener {

        void onPanelPlace(int x, int y);

        void onPanelMove(int x, int y);

        void onGestureStart();

    }


}
