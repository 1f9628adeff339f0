/*
 * Turns touch events into pen strokes and eraser strokes on a surface, keeping committed ink in an
 * offscreen ARGB cache bitmap. Each frame is built by locking the DrawView's shared holder canvas,
 * wiping it transparent, blitting the cache and drawing the strokes still in progress on top, then
 * posting it. Pen mode gives every down pointer its own PenPath tagged with the pointer id and
 * commits it to the cache when that pointer lifts; eraser mode keeps one EraserPath plus a cursor.
 * A large contact detected by GestureManager diverts events to eraser, which draws with the large
 * eraser paint until the touch ends.
 */
package com.soldevan.annotation.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.soldevan.annotation.draw.EraserPath;
import com.soldevan.annotation.draw.PaintConfig;
import com.soldevan.annotation.draw.PenPath;
import com.soldevan.annotation.present.BaseManager;
import com.soldevan.annotation.present.GestureEraser;
import com.soldevan.annotation.present.GestureManager;
import com.soldevan.uboardmate.config.AppPrefs;
import com.soldevan.uboardmate.paint.PenSettings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class DrawManager implements BaseManager,GestureEraser,GestureManager.Gesture {
    /**
     * Mode values checked by TouchEvent and onDraw; the Mode annotation restricts setMode to these
     * two.
     */
    public static final int DRAW = 0x00000001;
    public static final int ERASER = 0x00000002;
    private static final String TAG = "GUANER";
    /**
     * Supplies the measured size for the cache, so it must be set before initDrawData.
     */
    private DrawView drawView;
    private @Mode int mode = DRAW;
    /**
     * The cache holds every committed stroke and is drawn first in each frame; the two cursor
     * bitmaps are optional, and when null a guide circle marks the eraser instead.
     */
    private Bitmap mCacheBitmap,mEraserBitmap,mGestureEraserBitmap;
    private Canvas mCacheCanvas;
    private PenPath mCurve;
    private EraserPath mEraser;
    /**
     * mFinePaint (blue, width 1 by default) is chosen for a stroke on a fine stylus touch;
     * mDrawPaint supplies the normal pen and both eraser paints.
     */
    private PaintConfig mDrawPaint,mFinePaint;
    /**
     * True when the pointer GestureManager picked is still present in the current MOVE, so eraser
     * keeps following it.
     */
    private boolean mDrawPointLived = false;
    /**
     * Largest contact size seen in eraser's fallback scan; cleared after each MOVE.
     */
    private float TouchMajor=0.0f;
    /**
     * Last cursor-bitmap translation, set by the move handlers and reused by onDraw.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Pointer id the gesture eraser follows; kept across events.
     */
    private int mPointerId;
    /**
     * isMove blocks gesture detection once a touch has moved until a pointer lifts; isUp hides
     * eraser cursors after the final lift; isDraw lets a large contact start the gesture eraser
     * while in eraser mode.
     */
    private boolean isMove = false,isUp = false,isDraw = false;
    /**
     * Last guide-circle centre, for onDraw.
     */
    private PointF mCircle = new PointF(0,0);
    private GestureManager mGestureManager;
    /**
     * Strokes in progress, matched to pointers by the id stored in each.
     */
    private ArrayList<PenPath> mCurves = new ArrayList<PenPath>();
    /**
     * CLEAR sets every pixel it covers to fully transparent, so drawPaint with it wipes a whole
     * canvas.
     */
    Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    Paint paint = new Paint();

    /**
     * Protected, so it is built within this package, as DrawView does.
     */
    protected DrawManager() {
        mDrawPaint = new PaintConfig();
        mFinePaint = new PaintConfig();
        mFinePaint.setPenColor(Color.BLUE);
        mFinePaint.setPenWidth(1.0f);
        mGestureManager = new GestureManager();
    }

    /**
     * Needs a measured view; called from onLayout when the size changes and from surfaceCreated,
     * so each call replaces the cache and drops what was drawn.
     */
    public void initDrawData(){
        mCacheBitmap = Bitmap.createBitmap(drawView.getMeasuredWidth(),drawView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // Everything drawn on mCacheCanvas lands in mCacheBitmap and persists between frames.
        mCacheCanvas = new Canvas(mCacheBitmap);
        mCacheCanvas.drawColor(Color.TRANSPARENT);
    }

    public void setDrawView(DrawView drawView) {
        this.drawView = drawView;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public DrawManager setMode(@Mode int type) {
        this.mode = type;
        return this;
    }

    public DrawManager setPaintColor(@ColorInt int color) {
        mDrawPaint.setPenColor(color);
        return this;
    }

    public DrawManager setPaintSize(float size) {
        mDrawPaint.setPenWidth(size);
        return this;
    }

    public DrawManager setFinePaintColor(@ColorInt int color) {
        mFinePaint.setPenColor(color);
        return this;
    }

    public DrawManager setFinePaintSize(float size) {
        mFinePaint.setPenWidth(size);
        return this;
    }

    /**
     * Sets the normal eraser width; the gesture eraser uses the separate large width below.
     */
    public DrawManager setEraserSize(int size) {
        mDrawPaint.setEraserWidth(size);
        return this;
    }

    public DrawManager setGestureEraserSize(int size) {
        mDrawPaint.setLargeEraserWidth(size);
        return this;
    }

    public DrawManager setEraserBitmap(Bitmap eraserBitmap ) {
        mEraserBitmap = eraserBitmap;
        return this;
    }

    public DrawManager setGestureEraserBitmap(Bitmap gestureEraserBitmap ) {
        mGestureEraserBitmap = gestureEraserBitmap;
        return this;
    }

    /**
     * Returns the field itself, so drawing on it or recycling it changes what onDraw shows.
     */
    public Bitmap getCacheBitmap() {
        return mCacheBitmap;
    }

    public Canvas getCacheCanvas() {
        return mCacheCanvas;
    }

    /**
     * Read only in eraser mode; in pen mode GestureListener is consulted regardless.
     */
    public void setGestureOnEraser(boolean isCanEraser){
        isDraw = isCanEraser;
    }

    public void setTouchSize(double size){
        mGestureManager.setTouchSize(size);
    }

    /**
     * Source retention: lint checks Mode arguments and nothing is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DRAW,ERASER})
    public @interface Mode{}

    /**
     * Returns true for every event so the view keeps receiving the whole touch sequence; events
     * taken by the gesture eraser skip the pen and eraser handling below.
     */
    @Override
    public boolean TouchEvent(MotionEvent event) {
        // Detection runs only until the first MOVE, so a stroke already being drawn cannot turn
        // into a gesture erase midway.
        if (!isMove){
            if (mode == DRAW){
                if (mGestureManager.GestureListener(event,this)){
                    return true;
                }
            }else {
                // With isDraw false, GestureListener is never called, so in eraser mode it sees no
                // events.
                if (isDraw && mGestureManager.GestureListener(event,this)){
                    return true;
                }
            }
        }
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                isUp = false;
                // A new touch drops strokes left uncommitted from the previous one.
                mCurves.clear();
                // In eraser mode the down only starts the eraser path; in pen mode there is no
                // break, so the first finger gets its curve through the pointer-down case.
                if (mode == ERASER) { //橡皮擦
                    mEraser = new EraserPath(mDrawPaint.getEraserPaint());
                    mEraser.touchDown(event.getX(),event.getY());
                    break;
                }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Index of the pointer that just went down, which is 0 for ACTION_DOWN.
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                // The fine paint is chosen when PenSettings reports a fine touch for pointer index
                // 0 and stylus support is enabled in the app preferences.
                if (PenSettings.Companion.getInstance().isFineTouch(event, 0) && AppPrefs.StylusStateHolder.isEnabled()) {
                    mCurve = new PenPath(mFinePaint.getPenPaint());
                } else {
                    mCurve = new PenPath(mDrawPaint.getPenPaint());
                }
                // Stores the pointer id in the curve; MOVE and POINTER_UP match curves to fingers
                // by it, since ids stay fixed while indices shift as fingers lift.
                mCurve.setColor(event.getPointerId(pointerIndex));
                mCurve.touchDown(event.getX(pointerIndex), event.getY(pointerIndex));
                mCurves.add(mCurve);
                break;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                if (mode == ERASER){
                    // Starts the eraser path at this point if no down created one.
                    if (mEraser == null) {
                        mEraser = new EraserPath(mDrawPaint.getEraserPaint());
                        mEraser.touchDown(event.getX(), event.getY());
                    }
                    mEraser.touchMove(event.getX(),event.getY());
                    mEraser.draw(mCacheCanvas);
                    Canvas canvas = DrawView.getmHolder().lockCanvas();
                    // Wipes the frame so the translucent surface shows only what is drawn next.
                    clearXfermode(canvas);
                    mEraser.draw(mCacheCanvas);
                    canvas.drawBitmap(mCacheBitmap, 0, 0, null);
                    if (mEraserBitmap != null){
                        mMatrix = new Matrix();
                        // Centres the cursor image on the finger: a 40 by 40 bitmap at touch (100,
                        // 100) is translated to (80, 80).
                        mMatrix.setTranslate(event.getX() - mEraserBitmap.getWidth()/2,event.getY() - mEraserBitmap.getHeight()/2);
                        canvas.drawBitmap(mEraserBitmap,mMatrix,  null);
                    }else {
                        // Saves the centre so onDraw can redraw the guide circle, whose radius is
                        // half the eraser stroke width.
                        mCircle.x = event.getX();
                        mCircle.y = event.getY();
                        canvas.drawCircle(event.getX(),event.getY(),mDrawPaint.getEraserPaint().getStrokeWidth()/2,mDrawPaint.getGuidePaint());
                    }
                    DrawView.getmHolder().unlockCanvasAndPost(canvas);
                    break;
                }
                // Pen frame: cache first, then each live curve extended to its own finger's
                // position.
                final Canvas canvas = DrawView.getmHolder().lockCanvas();
                clearXfermode(canvas);
                canvas.drawBitmap(mCacheBitmap, 0, 0, null);
                // A curve whose pointer is absent from this event is neither extended nor drawn in
                // this frame.
                for (int i = 0; i < mCurves.size(); i++) {
                    for (int j = 0; j < event.getPointerCount(); j++) {
                        if (event.getPointerId(j) == mCurves.get(i).getColor()){
                            mCurves.get(i).touchMove(event.getX(j),event.getY(j));
                            mCurves.get(i).draw(canvas);
                        }
                    }
                }
                DrawView.getmHolder().unlockCanvasAndPost(canvas);

                break;
            // The last finger is up: hides cursors in onDraw, leaves gesture mode, then falls
            // through to commit like any other lift.
            case MotionEvent.ACTION_UP:
                isUp= true;
                mGestureManager.cancelGestureEraser();
            case MotionEvent.ACTION_POINTER_UP:
                // Clearing isMove lets the next down be checked for a large contact again.
                isMove = false;
                if (mode == DRAW){
                    // pointIndex holds the lifted pointer's id, not an index, to compare with the
                    // curve tags.
                    final int pointIndex = event.getPointerId(event.getActionIndex());
                    for (int i = 0; i < mCurves.size(); i++) {
                        // Commits only the first curve with that tag to the cache and returns at
                        // once; the other fingers' curves stay live.
                        if (mCurves.get(i).getColor() == pointIndex){
                            mCurves.get(i).draw(mCacheCanvas);
                            mCurves.remove(i);
                            return true;
                        }
                    }
                }else {
                    // Eraser lift: commits the eraser path and reposts the cache alone, removing
                    // the cursor from the screen.
                    mEraser.draw(mCacheCanvas);
                    Canvas canvas1 = DrawView.getmHolder().lockCanvas();
                    clearXfermode(canvas1);
                    canvas1.drawBitmap(mCacheBitmap, 0, 0, null);
                    DrawView.getmHolder().unlockCanvasAndPost(canvas1);
                }
                break;
        }
        return true;
    }

    /**
     * Repaints from stored state: the cache, live pen curves, and while the touch is down the
     * eraser path plus a cursor at the position the move handlers saved in mMatrix or mCircle. The
     * gesture cursor takes precedence over the eraser-mode cursor and is sized from the large
     * eraser paint.
     */
    @Override
    public void onDraw(Canvas canvas1) {
        // Skips the cache before initDrawData has run or after it was recycled.
        if (mCacheBitmap != null && !mCacheBitmap.isRecycled()){
            canvas1.drawBitmap(mCacheBitmap, 0, 0, null);
        }
        if (mode == DRAW){
            for (PenPath curve : mCurves){
                curve.draw(canvas1);
            }
        }
        if (!isUp){
            if (mEraser != null) {
                mEraser.draw(canvas1);
            }
            if (mGestureManager.mIsgesture){
                if (mGestureEraserBitmap != null){
                    canvas1.drawBitmap(mGestureEraserBitmap,mMatrix,null);
                }else {
                    canvas1.drawCircle(mCircle.x,mCircle.y,mDrawPaint.getLargeEraserPaint().getStrokeWidth()/2,mDrawPaint.getGuidePaint());
                }
            }else if (mode == ERASER){
                if (mEraserBitmap != null){
                    canvas1.drawBitmap(mEraserBitmap,mMatrix, null);
                }else {
                    canvas1.drawCircle(mCircle.x,mCircle.y,mDrawPaint.getEraserPaint().getStrokeWidth()/2,mDrawPaint.getGuidePaint());
                }
            }
        }
    }

    /**
     * Wipes the cache to transparent, then shows the result; if no surface canvas is available,
     * only the cache is cleared and the screen keeps its old content.
     */
    public void clear() {
        paint.setXfermode(mXfermode);
        mCacheCanvas.drawPaint(paint);
        // Removes CLEAR so the shared paint is back to normal for its next use.
        paint.setXfermode(null);
        Canvas canvas = DrawView.getmHolder().lockCanvas();
        if (canvas == null)
            return;
        clearXfermode(canvas);
        canvas.drawBitmap(mCacheBitmap, 0, 0, null);
        DrawView.getmHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * A null canvas, as lockCanvas returns when the surface is unavailable, is ignored.
     */
    public void clearXfermode(Canvas canvas) {
        if (canvas == null)
            return;
        paint.setXfermode(mXfermode);
        canvas.drawPaint(paint);
        paint.setXfermode(null);
    }

    /**
     * Called by GestureManager for every event once a large contact is detected, until gesture
     * mode is cancelled.
     */
    @Override
    public void eraser(MotionEvent event) {
        switch (event.getActionMasked()){
            // No break: a first down also starts a path below.
            case MotionEvent.ACTION_DOWN:
                isUp= false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each new finger restarts the path with the large eraser paint at the position of
                // pointer index 0.
                mEraser = new EraserPath(mDrawPaint.getLargeEraserPaint());
                mEraser.touchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Prefers the pointer GestureManager picked at the last down, if it is still in
                // this event.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    if (event.getPointerId(i)==mGestureManager.mPointerId){
                        mPointerId = mGestureManager.mPointerId;
                        mDrawPointLived = true;
                        break;
                    }
                }
                // Otherwise follows the largest contact in this event; for sizes 0.03 and 0.06 the
                // second pointer's id is chosen.
                if (!mDrawPointLived){
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        if (TouchMajor<event.getSize(i)){
                            TouchMajor = event.getSize(i);
                            mPointerId = event.getPointerId(i);
                        }
                    }
                }
                // Only the followed pointer extends the eraser and the loop stops after it; if its
                // id is absent, nothing is drawn.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    if (event.getPointerId(i) != mPointerId)
                        continue;
                    mEraser.touchMove(event.getX(i),event.getY(i));
                    Canvas canvas = DrawView.getmHolder().lockCanvas();
                    clearXfermode(canvas);
                    // The eraser is committed to the cache on every move, then the cache and the
                    // path are drawn to the surface.
                    mEraser.draw(mCacheCanvas);
                    canvas.drawBitmap(mCacheBitmap, 0, 0, null);
                    mEraser.draw(canvas);
                    if (mGestureEraserBitmap != null){
                        canvas.drawBitmap(mGestureEraserBitmap,event.getX() - mGestureEraserBitmap.getWidth()/2,event.getY() - mGestureEraserBitmap.getHeight()/2,  null);
                        // mMatrix keeps the cursor position at the followed finger for onDraw.
                        mMatrix = new Matrix();
                        mMatrix.setTranslate(event.getX(i) - mGestureEraserBitmap.getWidth()/2,event.getY(i)- mGestureEraserBitmap.getHeight()/2);
                    }else {
                        canvas.drawCircle(event.getX(i),event.getY(i),mDrawPaint.getLargeEraserPaint().getStrokeWidth()/2,mDrawPaint.getGuidePaint());
                        mCircle.x = event.getX(i);
                        mCircle.y = event.getY(i);
                    }
                    DrawView.getmHolder().unlockCanvasAndPost(canvas);
                    break;
                }
                // Reset so the next MOVE rechecks the picked pointer and rescans sizes.
                mDrawPointLived = false;
                TouchMajor = 0.0f;
                break;
            // ACTION_UP falls through to the cancel handling; ACTION_POINTER_UP has no case, so
            // lifting one of several fingers keeps erasing.
            case MotionEvent.ACTION_UP:
                isUp = true;
                mGestureManager.cancelGestureEraser();
            case MotionEvent.ACTION_CANCEL:
                isMove = false;
                // Commits the eraser path and reposts the cache without a cursor; gesture mode is
                // cleared on both UP and CANCEL.
                mEraser.draw(mCacheCanvas);
                final Canvas canvas = DrawView.getmHolder().lockCanvas();
                clearXfermode(canvas);
                canvas.drawBitmap(mCacheBitmap, 0, 0, null);
                DrawView.getmHolder().unlockCanvasAndPost(canvas);
                mGestureManager.cancelGestureEraser();
                break;
        }
    }

    /**
     * Returns false without touching the event; gesture erasing goes through eraser instead.
     */
    @Override
    public boolean gestureEraser(MotionEvent event) {
        return false;
    }

}
