/*
 * Turns touch gestures into shape objects, paints finished ones into one screen-sized bitmap, and
 * repaints pages from the operation history held by the BoardPresenter singleton. During a
 * gesture, TouchEventManager holds the shape for each pointer id and drawDataList holds every
 * shape of the gesture. On each lift the shape is recorded as an operation if its path has length,
 * and on the last lift the whole list is painted into the cache. Replays keep only ADD and PASTE
 * history entries and look each one up by position in the paths or shapes-and-photos lists;
 * cacheCanvas wraps cacheBitmap, and showBitmap hands that bitmap to the view after painting.
 * Setting a background image runs an RxJava chain that checks, copies, decodes, fits and replays,
 * then saves the result to the bitmap cache.
 */
package com.soldevan.uboardmate.presenter;

import io.reactivex.Observable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.view.MotionEvent;

import com.guaner.uboardmate.R;
import com.soldevan.base.BaseObserverPresenter;
import com.soldevan.util.BitmapSaver;
import com.soldevan.util.DisplayConfig;
import com.soldevan.util.DrawFilterFactory;
import com.soldevan.util.StringUtils;
import com.soldevan.util.ToastUtils;
import com.soldevan.uboardmate.addoperation.AddOperation;
import com.soldevan.uboardmate.cache.BitmapCache;
import com.soldevan.uboardmate.model.DataType;
import com.soldevan.uboardmate.model.DrawData;
import com.soldevan.uboardmate.model.ItemPageData;
import com.soldevan.uboardmate.model.operation.Paste;
import com.soldevan.uboardmate.model.shape.control.TouchEventManager;
import com.soldevan.uboardmate.model.shape.model.ArrowCustomCurve;
import com.soldevan.uboardmate.model.shape.model.ArrowCustomDottedCurve;
import com.soldevan.uboardmate.model.shape.model.ArrowDottedStraightCurve;
import com.soldevan.uboardmate.model.shape.model.ArrowStraightCurve;
import com.soldevan.uboardmate.model.shape.model.BaseShape;
import com.soldevan.uboardmate.model.shape.model.BrushCurve;
import com.soldevan.uboardmate.model.shape.model.CircleCurve;
import com.soldevan.uboardmate.model.shape.model.ConeCurve;
import com.soldevan.uboardmate.model.shape.model.CuboidCurve;
import com.soldevan.uboardmate.model.shape.model.Curve;
import com.soldevan.uboardmate.model.shape.model.CylinderCurve;
import com.soldevan.uboardmate.model.shape.model.DihedralCurve;
import com.soldevan.uboardmate.model.shape.model.DottedLineCurve;
import com.soldevan.uboardmate.model.shape.model.DoubleArrowDottedStraightCurve;
import com.soldevan.uboardmate.model.shape.model.DoubleArrowStraightCurve;
import com.soldevan.uboardmate.model.shape.model.FiveStarCurve;
import com.soldevan.uboardmate.model.shape.model.HemisphereCurve;
import com.soldevan.uboardmate.model.shape.model.HexagonCurve;
import com.soldevan.uboardmate.model.shape.model.IsoscelesTriangleCurve;
import com.soldevan.uboardmate.model.shape.model.LineCurve;
import com.soldevan.uboardmate.model.shape.model.MarkCurve;
import com.soldevan.uboardmate.model.shape.model.OvalCurve;
import com.soldevan.uboardmate.model.shape.model.ParallelogramCurve;
import com.soldevan.uboardmate.model.shape.model.PentagonCurve;
import com.soldevan.uboardmate.model.shape.model.RectCurve;
import com.soldevan.uboardmate.model.shape.model.RoundTableCurve;
import com.soldevan.uboardmate.model.shape.model.ShapeType;
import com.soldevan.uboardmate.model.shape.model.SphereCurve;
import com.soldevan.uboardmate.model.shape.model.TetrahedronCurve;
import com.soldevan.uboardmate.model.shape.model.TriangleCurve;
import com.soldevan.uboardmate.model.shape.model.TrilhedralCurve;
import com.soldevan.uboardmate.model.shape.model.WayLineCurve;
import com.soldevan.uboardmate.paint.HighlighterPen;
import com.soldevan.uboardmate.paint.PenBase;
import com.soldevan.uboardmate.paint.PenSettings;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Presenter for the drawing board: turns touch input into shapes, paints finished shapes into a
 * screen-sized cache bitmap, and repaints the page from the operation history kept by BoardPresenter.
 */
public final class CurrentPresenter {
    /**
     * Read once from DisplayConfig in the constructor. It sets the cache bitmap's width and the
     * horizontal centering of background pictures, so later display changes do not resize anything
     * here.
     */
    private final int screenWidth;
    /**
     * Every finished stroke, history replay and background picture is painted here. The two
     * mask-taking helpers substitute it when bit 2 is set, and the private drawItems compares a
     * canvas against it by reference to decide whether to push the bitmap to the view.
     */
    private final Canvas cacheCanvas;
    /**
     * Holds the in-progress shape for each pointer id: a down registers a shape with its first
     * point, a move feeds points by id, and an up hands the shape back.
     */
    private final TouchEventManager touchEventManager;
    private final int screenHeight;
    /**
     * Backing store for cacheCanvas. RGB_565 keeps no alpha channel and uses 2 bytes per pixel, so
     * a 1920x1080 screen costs 1920*1080*2 = 4,147,200 bytes.
     */
    private final Bitmap cacheBitmap;
    /**
     * Shapes of the gesture in progress, one per finger that touched down with a handled tool. It
     * is emptied on the first finger down, and again after the last finger lifts once the shapes
     * have been painted to the cache.
     */
    private LinkedList<DrawData> drawDataList;
    /**
     * Reused on every lift rather than allocated each time; it only measures path length to decide
     * whether a finished shape is recorded.
     */
    private PathMeasure pathMeasure;
    /**
     * Receives showBitmap after cache painting, and invalidate after moves and after the last
     * lift.
     */
    private final BitmapViewHost.BitmapView drawView;
    /**
     * Read on each pointer down to pick the shape class and pen, and again on each lift to pick
     * the length rule. It starts as TYPE_PATH, and reset() restores that.
     */
    private ShapeType shapeType;

    public final BitmapViewHost.BitmapView getDrawView() {
        return this.drawView;
    }

    /**
     * Hands out the live list itself, so a caller sees shapes appear and the list empty as
     * gestures start and end.
     */
    public final LinkedList<DrawData> getDrawDataList() {
        return this.drawDataList;
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }

    public final int getScreenHeight() {
        return this.screenHeight;
    }

    /**
     * The same bitmap that cacheCanvas paints into, so its pixels keep changing after it is
     * returned.
     */
    public final Bitmap getCacheBitmap() {
        return this.cacheBitmap;
    }

    /**
     * Screen size is sampled here and the cache bitmap is allocated once for the presenter's
     * lifetime; the initial tool is freehand.
     */
    public CurrentPresenter(BitmapViewHost.BitmapView mDrawView) {
        this.drawView = mDrawView;
        this.touchEventManager = new TouchEventManager();
        this.shapeType = ShapeType.TYPE_PATH;
        this.drawDataList = new LinkedList();
        this.pathMeasure = new PathMeasure();
        this.screenWidth = DisplayConfig.getScreenWidth();
        this.screenHeight = DisplayConfig.getScreenHeight();
        this.cacheBitmap = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.RGB_565);
        this.cacheCanvas = new Canvas(this.cacheBitmap);
    }

    /**
     * Sets the shared draw filter, then fills the cache with opaque white (-1 is 0xFFFFFFFF as an
     * ARGB int). It does not repaint the background or the history, and it does not call
     * showBitmap.
     */
    public final void resetCanvas() {
        this.cacheCanvas.setDrawFilter(DrawFilterFactory.getDrawFilter());
        this.cacheCanvas.drawColor(-1);
    }

    /**
     * Takes effect on the next pointer down. A shape already in progress keeps its class, but its
     * lift is judged by the new type, because the up branch reads this field rather than the
     * shape's own type.
     */
    public final void setShapeType(ShapeType shapeType) {
        Intrinsics.checkParameterIsNotNull(shapeType, "shapeType");
        this.shapeType = shapeType;
    }

    /**
     * Dispatches on the masked action so both the first finger and later fingers are handled:
     * downs create a shape per pointer, moves feed points to every pointer, and ups finish one
     * pointer and, on the last lift, commit the whole gesture to the cache. Other actions, such as
     * cancel, fall to the empty default and change nothing.
     */
    public final void onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkParameterIsNotNull(motionEvent, "motionEvent");
        // The masked action strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
        // their cases whichever finger caused them.
        int actionMasked = motionEvent.getActionMasked();
        int pointerIndex;
        int pointerId;
        HighlighterPen highlightPen;
        HighlighterPen pen;

        switch(actionMasked) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            // The action index says which pointer changed in this event. Its id stays the same for
            // the pointer's whole life while indexes can shift, so the manager is keyed by id.
            pointerIndex = motionEvent.getActionIndex();
            pointerId = motionEvent.getPointerId(pointerIndex);
            // Both pens are built from this pointer's event data on every down, though each shape
            // type uses only one: the three freehand types take pen, and all other types take
            // highlightPen.
            highlightPen = PenSettings.Companion.getInstance().createHighlightPenForEvent(motionEvent, pointerIndex);
            pen = PenSettings.Companion.getInstance().createPenForEvent(motionEvent, pointerIndex);
            // Only the first finger of a gesture clears the live list, the manager's shapes and
            // the redo history. Later fingers add to the same gesture.
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                // Because redo history is dropped here, any new stroke ends the chance to redo
                // undone operations.
                this.drawDataList.clear();
                this.touchEventManager.clearBaseShape();
                BoardPresenter.getInstance().clearRedo();
                // Placed after the clears, so it would see an empty gesture state.
                this.onShapeBegin(this.shapeType, pen, pointerIndex);
            }

                // Every case follows one pattern: build the shape with its pen, register it with
                // the manager at this pointer's coordinates, append it to the live list, and tag
                // it with the tool type. A type with no case adds no shape for this pointer.
                ShapeType currentType = this.shapeType;

                switch (currentType) {
                    // Freehand tools take the per-event pen; every case from TYPE_LINE on uses the
                    // highlighter pen instead.
                    case TYPE_PATH:
                        Curve pathCurve = new Curve(pen);
                        this.touchEventManager.setTouchEventDown((BaseShape)pathCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(pathCurve);
                        pathCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_MARKPATH:
                        MarkCurve markCurve = new MarkCurve(pen);
                        this.touchEventManager.setTouchEventDown((BaseShape)markCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(markCurve);
                        markCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_BRUSHPATH:
                        BrushCurve brushCurve = new BrushCurve(pen);
                        this.touchEventManager.setTouchEventDown((BaseShape)brushCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(brushCurve);
                        brushCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_LINE:
                        LineCurve lineCurve = new LineCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)lineCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(lineCurve);
                        lineCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_DOTTEDLINE:
                        DottedLineCurve dottedLineCurve = new DottedLineCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)dottedLineCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(dottedLineCurve);
                        dottedLineCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_WAYLINE:
                        WayLineCurve wayLineCurve = new WayLineCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)wayLineCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(wayLineCurve);
                        wayLineCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_ARROWSTRAIGHT:
                        ArrowStraightCurve arrowStraightCurve = new ArrowStraightCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)arrowStraightCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(arrowStraightCurve);
                        arrowStraightCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_ARROWDOTTED:
                        ArrowDottedStraightCurve arrowDottedCurve = new ArrowDottedStraightCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)arrowDottedCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(arrowDottedCurve);
                        arrowDottedCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_DOUBLEARROW:
                        DoubleArrowStraightCurve doubleArrowCurve = new DoubleArrowStraightCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)doubleArrowCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(doubleArrowCurve);
                        doubleArrowCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_DOUBLEDARROW:
                        DoubleArrowDottedStraightCurve doubleDottedArrowCurve = new DoubleArrowDottedStraightCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)doubleDottedArrowCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(doubleDottedArrowCurve);
                        doubleDottedArrowCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_ARROWCUSTOM:
                        ArrowCustomCurve arrowCustomCurve = new ArrowCustomCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)arrowCustomCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(arrowCustomCurve);
                        arrowCustomCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_CUSTOMDOTTED:
                        ArrowCustomDottedCurve arrowCustomDottedCurve = new ArrowCustomDottedCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)arrowCustomDottedCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(arrowCustomDottedCurve);
                        arrowCustomDottedCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_RECT:
                        RectCurve rectCurve = new RectCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)rectCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(rectCurve);
                        rectCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_CIRCLE:
                        CircleCurve circleCurve = new CircleCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)circleCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(circleCurve);
                        circleCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_ISOSCELESRIANGLE:
                        IsoscelesTriangleCurve isoscelesTriangleCurve = new IsoscelesTriangleCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)isoscelesTriangleCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(isoscelesTriangleCurve);
                        isoscelesTriangleCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_TRIANGLE:
                        TriangleCurve triangleCurve = new TriangleCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)triangleCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(triangleCurve);
                        triangleCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_FIVE_START:
                        FiveStarCurve fiveStarCurve = new FiveStarCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)fiveStarCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(fiveStarCurve);
                        fiveStarCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_HEXAGON:
                        HexagonCurve hexagonCurve = new HexagonCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)hexagonCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(hexagonCurve);
                        hexagonCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_PENTAGON:
                        PentagonCurve pentagonCurve = new PentagonCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)pentagonCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(pentagonCurve);
                        pentagonCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_OVAL:
                        OvalCurve ovalCurve = new OvalCurve(highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)ovalCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(ovalCurve);
                        ovalCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_PARALLEROFRAM:
                        ParallelogramCurve parallelogramCurve = new ParallelogramCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)parallelogramCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(parallelogramCurve);
                        parallelogramCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_CUBOID:
                        CuboidCurve cuboidCurve = new CuboidCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)cuboidCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(cuboidCurve);
                        cuboidCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_SPHERE:
                        SphereCurve sphereCurve = new SphereCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)sphereCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(sphereCurve);
                        sphereCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_CONE:
                        ConeCurve coneCurve = new ConeCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)coneCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(coneCurve);
                        coneCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_CYLINDER:
                        CylinderCurve cylinderCurve = new CylinderCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)cylinderCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(cylinderCurve);
                        cylinderCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_DIHEDRAL:
                        DihedralCurve dihedralCurve = new DihedralCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)dihedralCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(dihedralCurve);
                        dihedralCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_HEMISPHERE:
                        HemisphereCurve hemisphereCurve = new HemisphereCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)hemisphereCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(hemisphereCurve);
                        hemisphereCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_ROUNDTABLE:
                        RoundTableCurve roundTableCurve = new RoundTableCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)roundTableCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(roundTableCurve);
                        roundTableCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_TETRAHEDRON:
                        TetrahedronCurve tetrahedronCurve = new TetrahedronCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)tetrahedronCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(tetrahedronCurve);
                        tetrahedronCurve.setMShapeType(this.shapeType);
                        break;
                    case TYPE_TRIHEDRAL:
                        TrilhedralCurve trihedralCurve = new TrilhedralCurve((PenBase)highlightPen);
                        this.touchEventManager.setTouchEventDown((BaseShape)trihedralCurve, pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                        this.drawDataList.add(trihedralCurve);
                        trihedralCurve.setMShapeType(this.shapeType);
                    default:
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // Same index-to-id step as on down, so the lift is matched to the shape started by the
            // same finger.
            pointerIndex =  motionEvent.getActionIndex();
            pointerId = motionEvent.getPointerId(pointerIndex);
            // The result is checked for null below. With null nothing is recorded, but the
            // last-lift painting still runs.
            BaseShape baseShape = this.touchEventManager.setTouchEventUp(pointerId, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
            BaseShape shape = baseShape;
            PathMeasure measure;
            if (shape != null) {
                // Uses the current tool, not the shape's own type, so switching tools in the
                // middle of a gesture changes which rule applies.
                ShapeType type = this.shapeType;
                switch (type) {
                    // Freehand strokes are recorded only when the outline has length; setPath with
                    // forceClosed false measures the stroke as drawn, and a path with no drawn
                    // segment measures 0 and is skipped. A skipped shape stays in drawDataList and
                    // is still painted to the cache on the last lift, but with no history entry it
                    // is gone after the next full redraw.
                    case TYPE_PATH:
                    case TYPE_MARKPATH:
                        measure = this.pathMeasure;
                        measure.setPath(shape.getMPath(), false);
                        if (this.pathMeasure.getLength() > 0) {
                            // The cast requires every shape class to be a DataType; the operation
                            // stored by BoardPresenter is what later replays draw.
                            BoardPresenter.getInstance().addOperation((DataType) shape);
                        }
                        break;
                    default:
                        // Shapes without an outline length may still have an effect path to keep
                        measure = this.pathMeasure;
                        measure.setPath(shape.getMPath(), false);
                        if (this.pathMeasure.getLength() > 0) {
                            BoardPresenter.getInstance().addOperation((DataType) shape);
                        } else {
                            // Checked only when the main path measures 0, so a shape is recorded
                            // at most once even if both paths have length.
                            measure = this.pathMeasure;
                            measure.setPath(shape.getMEffectPath(), false);
                            if (this.pathMeasure.getLength() > 0) {
                                BoardPresenter.getInstance().addOperation((DataType) shape);
                            }
                        }
                }
            }

            // On the last finger's lift all live shapes are painted once into the cache, and the
            // list is cleared so they are not painted again on the next gesture.
            if (actionMasked == MotionEvent.ACTION_UP) {
                // Painting must come before clearing, or the gesture's shapes would never reach
                // the cache. A POINTER_UP skips this block, so shapes of fingers lifted early stay
                // in the live list until the last finger is up.
                this.drawToCache(this.drawDataList);
                this.drawDataList.clear();
                BitmapViewHost.BitmapView drawView = this.drawView;
                if (drawView != null) {
                    drawView.invalidate();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
            // Android batches samples between events. The historical ones are fed oldest first and
            // the current ones last, so each shape receives its points in time order.
            int historySize = motionEvent.getHistorySize();
            int pointerCount = motionEvent.getPointerCount();

            int historyPos;
            int index;
            // For each history position every pointer gets its sample: with 3 historical positions
            // and 2 pointers there are 6 calls here and 2 more below.
            for(historyPos = 0; historyPos < historySize; ++historyPos) {
                index = 0;

                for(int count = pointerCount; index < count; ++index) {
                    pointerId = motionEvent.getPointerId(index);
                    this.touchEventManager.setTouchEventMove(pointerId, motionEvent.getHistoricalX(index, historyPos), motionEvent.getHistoricalY(index, historyPos));
                }
            }

            for(index = 0; index < pointerCount; ++index) {
                pointerId = motionEvent.getPointerId(index);
                this.touchEventManager.setTouchEventMove(pointerId, motionEvent.getX(index), motionEvent.getY(index));
            }

            // Only a redraw request; the cache is not painted during moves, only after the last
            // lift.
            BitmapViewHost.BitmapView viewView = this.drawView;
            if (viewView != null) {
                viewView.invalidate();
            }
            break;
            default:
        }

    }

    // Called when the first pointer goes down; currently does nothing
    private final void onShapeBegin(ShapeType type, HighlighterPen pen, int pointerIndex) {
    }

    /**
     * Paints in list order, so a later finger's shape covers an earlier one where they overlap.
     * The cache is not cleared first, so the shapes land on top of whatever is already there, and
     * the bitmap is then pushed to the view.
     */
    private final void drawToCache(List<? extends DrawData> dataList) {
        Iterator iterator = dataList.iterator();

        while(iterator.hasNext()) {
            // Each item draws itself; this loop only supplies the canvas.
            DrawData data = (DrawData)iterator.next();
            data.onDraw(this.cacheCanvas);
        }

        BitmapViewHost.BitmapView view = this.drawView;
        Bitmap bitmap = this.cacheBitmap;
        Intrinsics.checkExpressionValueIsNotNull(bitmap, "mCacheBitmap");
        view.showBitmap(bitmap);
    }

    // Bit 2 of the mask means the canvas falls back to the cache canvas
    static void drawDataTypes$default(CurrentPresenter presenter, List dataTypes, Canvas canvas, int mask, Object unused) {
        if ((mask & 2) != 0) {
            canvas = presenter.cacheCanvas;
        }

        presenter.drawDataTypes(dataTypes, canvas);
    }

    /**
     * Replays history onto the canvas: only ADD and PASTE entries are drawn, in history order, and
     * every position is an index into BoardPresenter's paths or shapes-and-photos list, so those
     * lists must still hold the items the operations point to.
     */
    private final void drawDataTypes(List<? extends DataType> dataTypes, Canvas canvas) {
        // Both lists are fetched once, before either loop; a position stored in an operation
        // indexes straight into one of them.
        LinkedList paths = BoardPresenter.getInstance().getPaths();
        LinkedList shapesAndPhotos = BoardPresenter.getInstance().getShapesAndPhotos();
        Iterable source = (Iterable) dataTypes;
        Collection filtered = (Collection) (new ArrayList());
        Iterator sourceIterator = source.iterator();

        // The outer while(true) loops run once: filtering finishes, drawing finishes, and the
        // inner block ends in return.
        while (true) {
            Object item;
            while (sourceIterator.hasNext()) {
                item = sourceIterator.next();
                DataType dataType = (DataType) item;
                boolean type = false;
                // The match uses getMDataType alone, so an AddOperation whose data type is neither
                // ADD nor PASTE is dropped here.
                if (dataType.getMDataType() == DataType.Type.ADD || dataType.getMDataType() == DataType.Type.PASTE) {
                    type = true;
                }

                if (type) {
                    filtered.add(item);
                }
            }

            Iterator filteredIterator = ((List) filtered).iterator();

            while (true) {
                while (filteredIterator.hasNext()) {
                    item = filteredIterator.next();
                    DataType data = (DataType) item;
                    Curve curve;
                    DrawData shape;
                    // Entries that pass the filter but are neither an AddOperation nor a Paste
                    // draw nothing.
                    if (data instanceof AddOperation) {
                        AddOperation addOperation = (AddOperation) data;
                        switch (addOperation.getAddType()) {
                            case CURVE:
                                // CURVE operations index paths. Any of erase, select or delete
                                // hides the curve, except when erase and delete are set and select
                                // is clear; then the curve is drawn through its eraser list. For
                                // example, erase true, delete true and select false goes to
                                // drawCurveWithEraser, while erase true and delete false draws
                                // nothing.
                                curve = (Curve) paths.get(addOperation.getPosition());
                                if (curve.isErase() || curve.isSelect() || curve.isDelete()) {
                                    if (curve.isErase() && !curve.isSelect() && curve.isDelete()) {
                                        Intrinsics.checkExpressionValueIsNotNull(curve, "curve");
                                        this.drawCurveWithEraser(curve, paths, canvas);
                                    }
                                    break;
                                }

                                curve.onDraw(canvas);
                                break;
                            default:
                                // Every non-CURVE add type indexes shapesAndPhotos instead, and
                                // any of the three flags hides the item with no exception.
                                shape = (DrawData) shapesAndPhotos.get(addOperation.getPosition());
                                if (shape.isErase() || shape.isSelect() || shape.isDelete()) {
                                    break;
                                }

                                shape.onDraw(canvas);
                        }
                    } else if (data instanceof Paste) {
                        // A paste groups several add operations. Each one is cast to AddOperation
                        // and drawn by the same rules as a single add, in the paste's own order.
                        Iterable pasteDatas = (Iterable) ((Paste) data).getPasteDatas();
                        Iterator pasteIterator = pasteDatas.iterator();

                        pasteLoop:
                        while (true) {
                            while (true) {
                                if (!pasteIterator.hasNext()) {
                                    break pasteLoop;
                                }

                                Object pasteItem = pasteIterator.next();
                                AddOperation pasteOperation = (AddOperation) pasteItem;
                                switch (pasteOperation.getAddType()) {
                                    case CURVE:
                                        curve = (Curve) paths.get(pasteOperation.getPosition());
                                        if (curve.isErase() || curve.isSelect() || curve.isDelete()) {
                                            if (curve.isErase() && !curve.isSelect() && curve.isDelete()) {
                                                Intrinsics.checkExpressionValueIsNotNull(curve, "curve");
                                                this.drawCurveWithEraser(curve, paths, canvas);
                                            }
                                            break;
                                        }

                                        curve.onDraw(canvas);
                                        break;
                                    default:
                                        shape = (DrawData) shapesAndPhotos.get(pasteOperation.getPosition());
                                        if (shape.isErase() || shape.isSelect() || shape.isDelete()) {
                                            break;
                                        }

                                        shape.onDraw(canvas);
                                }
                            }
                        }
                    }
                }

                // Unlike the private drawItems, this pushes the cache bitmap to the view whichever
                // canvas was drawn on.
                BitmapViewHost.BitmapView view = this.drawView;
                Bitmap bitmap = this.cacheBitmap;
                Intrinsics.checkExpressionValueIsNotNull(bitmap, "mCacheBitmap");
                view.showBitmap(bitmap);
                return;
            }
        }
    }

    // Bit 2 falls back to the cache canvas, bit 4 turns on the page redraw
    public static void drawItems$default(CurrentPresenter presenter, List baseShape, Canvas canvas, boolean isDraw, int mask, Object unused) {
        // refresh passes mask 6, which is 2|4. Its null canvas becomes the cache and its isDraw of
        // false becomes true, so a refresh always rebuilds the page from a cleared cache.
        if ((mask & 2) != 0) {
            canvas = presenter.cacheCanvas;
        }

        if ((mask & 4) != 0) {
            isDraw = true;
        }

        presenter.drawItems(baseShape, canvas, isDraw);
    }

    /**
     * With isDraw set, the cache is cleared and the current page's background is repainted before
     * the history goes on top. This happens even when canvas is another canvas, which leaves the
     * cache holding only the background.
     */
    public final void drawItems(List<? extends DataType> baseShape, Canvas canvas, boolean isDraw) {
        Intrinsics.checkParameterIsNotNull(baseShape, "baseShape");
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        if (isDraw) {
            this.redrawPage();
        }

        this.drawItems(baseShape, BoardPresenter.getInstance().getPaths(), BoardPresenter.getInstance().getShapesAndPhotos(), canvas);
    }

    /**
     * Draws any page, not only the one on the board, onto the given canvas as the board shows it:
     * its background, then its items.
     */
    public final void drawPage(ItemPageData page, Canvas canvas) {
        // The history positions must match this page's own lists, which is why the page's paths
        // and shapes are passed rather than the board's.
        this.drawPageBackground(page, canvas);
        this.drawItems(page.getMAllDatas(), page.getMAllPaths(), page.getMShapeAndPhoto(), canvas);
    }

    /**
     * Same drawing rules as drawDataTypes, with the flag test written the other way round. The
     * difference is that the bitmap goes to the view only when the drawing was into the cache.
     */
    private final void drawItems(List<? extends DataType> baseShape, LinkedList paths, LinkedList shapesAndPhotos, Canvas canvas) {
        Iterable source = (Iterable) baseShape;
        Collection filtered = (Collection) (new ArrayList());
        Iterator sourceIterator = source.iterator();

        while (true) {
            Object item;
            while (sourceIterator.hasNext()) {
                item = sourceIterator.next();
                DataType dataType = (DataType) item;
                boolean type = false;
                if (dataType.getMDataType() == DataType.Type.ADD || dataType.getMDataType() == DataType.Type.PASTE) {
                    type = true;
                }

                if (type) {
                    filtered.add(item);
                }
            }

            Iterator filteredIterator = ((List) filtered).iterator();

            while (true) {
                while (filteredIterator.hasNext()) {
                    item = filteredIterator.next();
                    DataType data = (DataType) item;
                    DrawData shape;
                    Curve curve;
                    if (data instanceof AddOperation) {
                        AddOperation addOperation = (AddOperation) data;
                        switch (((AddOperation) data).getAddType()) {
                            case CURVE:
                                curve = (Curve) paths.get(addOperation.getPosition());
                                if (!curve.isErase() && !curve.isSelect() && !curve.isDelete()) {
                                    curve.onDraw(canvas);
                                    break;
                                }

                                if (curve.isErase() && !curve.isSelect() && curve.isDelete()) {
                                    Intrinsics.checkExpressionValueIsNotNull(curve, "curve");
                                    this.drawCurveWithEraser(curve, paths, canvas);
                                }
                                break;
                            default:
                                shape = (DrawData) shapesAndPhotos.get(addOperation.getPosition());
                                if (shape.isErase() || shape.isSelect() || shape.isDelete()) {
                                    break;
                                }

                                shape.onDraw(canvas);
                        }
                    } else if (data instanceof Paste) {
                        Iterable pasteDatas = (Iterable) ((Paste) data).getPasteDatas();
                        Iterator pasteIterator = pasteDatas.iterator();

                        pasteLoop:
                        while (true) {
                            while (true) {
                                if (!pasteIterator.hasNext()) {
                                    break pasteLoop;
                                }

                                Object pasteItem = pasteIterator.next();
                                AddOperation pasteOperation = (AddOperation) pasteItem;
                                switch (pasteOperation.getAddType()) {
                                    case CURVE:
                                        curve = (Curve) paths.get(pasteOperation.getPosition());
                                        if (!curve.isErase() && !curve.isSelect() && !curve.isDelete()) {
                                            curve.onDraw(canvas);
                                            break;
                                        }

                                        if (curve.isErase() && !curve.isSelect() && curve.isDelete()) {
                                            Intrinsics.checkExpressionValueIsNotNull(curve, "curve");
                                            this.drawCurveWithEraser(curve, paths, canvas);
                                        }
                                        break;
                                    default:
                                        shape = (DrawData) shapesAndPhotos.get(pasteOperation.getPosition());
                                        if (shape.isErase() || shape.isSelect() || shape.isDelete()) {
                                            break;
                                        }

                                        shape.onDraw(canvas);
                                }
                            }
                        }
                    }
                }

                // A reference comparison: drawing onto any other canvas leaves the view untouched.
                if (canvas == this.cacheCanvas) {
                    BitmapViewHost.BitmapView view = this.drawView;
                    Bitmap bitmap = this.cacheBitmap;
                    Intrinsics.checkExpressionValueIsNotNull(bitmap, "mCacheBitmap");
                    view.showBitmap(bitmap);
                }

                return;
            }
        }
    }

    /**
     * Draws a curve through its eraser list, whose entries are indexes into BoardPresenter's paths.
     * Erased-and-deleted entries are followed recursively, so an index chain that leads back to a
     * curve already being drawn would not end. An empty list means the curve itself is drawn,
     * unless it has any of the three flags.
     */
    private final void drawCurveWithEraser(Curve curve, LinkedList curves, Canvas canvas) {
        LinkedList path = curve.getMEraserPaths();
        // With a non-empty list the curve itself is never drawn, only the curves its entries point
        // to.
        if (path.size() > 0) {
            Iterator eraserIterator = ((Iterable) path).iterator();

            while(true) {
                while(true) {
                    if (!eraserIterator.hasNext()) {
                        return;
                    }

                    Object next = eraserIterator.next();
                    // Entries are boxed numbers, each an index into the same curves list the
                    // caller passed.
                    int it = ((Number) next).intValue();
                    Curve curve2 = (Curve) curves.get(it);
                    // An entry with no flags is drawn directly. Recursion also requires select to
                    // be clear, and any other flag combination draws nothing.
                    if (curve2.isErase() || curve2.isDelete() || curve2.isSelect()) {
                        if (curve2.isErase() && curve2.isDelete() && !curve2.isSelect()) {
                            Intrinsics.checkExpressionValueIsNotNull(curve2, "curve");
                            this.drawCurveWithEraser(curve2, curves, canvas);
                        }
                    } else {
                        curve2.onDraw(canvas);
                    }
                }
            }
        } else if (curve.isDelete() || curve.isErase() || curve.isSelect()) {
        } else {
            curve.onDraw(canvas);
        }

    }

    /**
     * Prepares the cache for a full replay: it clears it, reapplies the draw filter, then paints
     * the current page's background. It draws no history and does not push the bitmap; the public
     * drawItems calls it first when isDraw is set.
     */
    public final void redrawPage() {
        DrawFilterFactory.clearCanvas(this.cacheCanvas);
        this.cacheCanvas.setDrawFilter(DrawFilterFactory.getDrawFilter());
        this.drawPageBackground(BoardPresenter.getInstance().getCurrentPage(), this.cacheCanvas);
    }

    /**
     * The width argument is ignored. The current history is replayed into the cache over a freshly
     * cleared background, then pushed to the view.
     */
    public void refresh(int width) {
         drawItems$default(this, (List)BoardPresenter.getInstance().getDatas(), (Canvas)null, false, 6, (Object)null);
    }

    /**
     * RxJava chain that emits the file once, so nothing runs until the subscribe at the end. If
     * the file is missing, the filter shows a toast and drops it, and no bitmap is produced. On
     * the io scheduler the file is copied into the cache directory and decoded; on the main thread
     * the cache is repainted with the fitted picture and the history; the result then reaches the
     * observer on a new thread, which saves it to the disk cache.
     */
    public void setBackgroundImage(File imgFile) {
        Intrinsics.checkParameterIsNotNull(imgFile, "imgFile");

        Observable observable = Observable.just(imgFile)
                .filter((io.reactivex.functions.Predicate)(new ImageFileCheck(imgFile)))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map((io.reactivex.functions.Function)(new ImageCopier(imgFile)))
                .map((io.reactivex.functions.Function)(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object value) {
                        String it = (String) value;
                        // The string is the original file's absolute path from ImageCopier, not
                        // the copy's, so decoding reads the file the caller passed.
                        return this.decodeBitmap(it);
                    }

                    public final Bitmap decodeBitmap(String it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        // The cache is cleared here, on the io thread before decoding, and the
                        // main-thread step paints over it.
                        DrawFilterFactory.clearCanvas(CurrentPresenter.this.cacheCanvas);
                        // The decoder gets the screen size as bounds; fitToScreen scales again, so
                        // the result fits the screen whatever size this returns.
                        return BitmapSaver.decodeFile(it, CurrentPresenter.this.getScreenWidth(), CurrentPresenter.this.getScreenHeight());
                    }
                }))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map((io.reactivex.functions.Function)(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object value) {
                        Bitmap it = (Bitmap) value;
                        return this.fitToScreen(it);
                    }

                    // Clears the cache to white, shrinks the picture so each side is at most the
                    // screen's, and centers it. Both sides share one scale, so the aspect ratio is
                    // kept: a 3000x1000 image on a 1920x1080 screen becomes 1920x640.
                    public final Bitmap fitToScreen(Bitmap it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        // White fill first, so a picture smaller than the screen is framed by
                        // white borders.
                        CurrentPresenter.this.cacheCanvas.drawColor(-1);
                        int bgWidth = it.getWidth();
                        int bgHeight = it.getHeight();
                        // Small pictures are never enlarged: 800x600 on 1920x1080 gives min(1,
                        // min(2.4, 1.8)) = 1, so it stays 800x600 and is drawn at offset (560,
                        // 240).
                        float scale = Math.min(1.0F, Math.min((float) CurrentPresenter.this.getScreenWidth() / bgWidth, (float) CurrentPresenter.this.getScreenHeight() / bgHeight));
                        // The floor of 1 keeps a side from rounding to 0, which createScaledBitmap
                        // rejects. A 20000x2 image on 1920x1080 has scale 0.096, so its height
                        // rounds from 0.192 to 0 and is raised to 1.
                        int scaledWidth = Math.max(1, Math.round(bgWidth * scale));
                        int scaledHeight = Math.max(1, Math.round(bgHeight * scale));
                        // The true argument turns on filtering during scaling, which smooths
                        // downscaled pictures.
                        Bitmap bitmap = Bitmap.createScaledBitmap(it, scaledWidth, scaledHeight, true);
                        Matrix matrix = new Matrix();
                        Intrinsics.checkExpressionValueIsNotNull(bitmap, "bitmap");
                        // Center the picture on the screen
                        matrix.setTranslate((CurrentPresenter.this.getScreenWidth() - bitmap.getWidth()) / 2.0F, (CurrentPresenter.this.getScreenHeight() - bitmap.getHeight()) / 2.0F);
                        CurrentPresenter.this.cacheCanvas.drawBitmap(bitmap, matrix, (Paint) null);
                        // Replays the history over the new picture into the cache; this call also
                        // pushes the cache bitmap to the view.
                        CurrentPresenter.drawDataTypes$default(CurrentPresenter.this, (List)BoardPresenter.getInstance().getDatas(), (Canvas)null, 2, (Object)null);
                        // The returned bitmap is the scaled picture alone, without the history,
                        // and that is what gets saved as the page background.
                        return bitmap;
                    }
                }))
                .observeOn(io.reactivex.schedulers.Schedulers.newThread());
        // The observer's context comes from the draw view.
        Context context = this.drawView.getView().getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "mDrawView.getView().context");
        observable.subscribe((io.reactivex.Observer)(new BaseObserverPresenter<Bitmap>(context, false, 2, null) {
            @Override
            protected void handleData(Bitmap bitmap) {
                // Runs on the new-thread scheduler. The key is read from whichever page is current
                // at that moment, and drawPageBackground later finds the picture under the same
                // key.
                Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
                this.hideLoading();
                String mBgCacheKey = BoardPresenter.getInstance().getCurrentPage().getMBgCacheKey();
                BitmapCache.getInstance().saveToDisk(mBgCacheKey, bitmap);
            }

            @Override
            protected void showError(String message) {
                // Shows the same failure toast as a missing file.
                Intrinsics.checkParameterIsNotNull(message, "message");
                ToastUtils.INSTANCE.show(R.string.toast_addPicture_failed);
            }
        }));
    }

    /**
     * Fills with the page color, then, when the page has a background key and the bitmap cache
     * holds it, draws the picture centered with the same offsets fitToScreen used. A key with no
     * cached bitmap leaves only the color. A picture wider than the screen gets a negative offset
     * and is cropped evenly on both sides: a picture 2000 wide on a 1920-wide screen starts at x =
     * -40.
     */
    private final void drawPageBackground(ItemPageData page, Canvas canvas) {
        canvas.drawColor(page.getMBgColor());
        if (!StringUtils.isEmpty((CharSequence)page.getMBgCacheKey())) {
            Bitmap bitmap = BitmapCache.getInstance().getBitmap(page.getMBgCacheKey());
            if (bitmap == null) {
                return;
            }

            Matrix matrix = new Matrix();
            matrix.setTranslate(((float)this.screenWidth - (float)bitmap.getWidth()) / (float)2, ((float)this.screenHeight - (float)bitmap.getHeight()) / (float)2);
            canvas.drawBitmap(bitmap, matrix, (Paint)null);
        }

    }

    /**
     * Same color-then-picture order as drawPageBackground for the current page, but the picture is
     * drawn at the top-left corner, not centered, and the draw filter is set on the given canvas
     * first. An 800x600 picture lands at (0, 0) here but at (560, 240) on a 1920x1080 cache.
     */
    public final void drawBackground(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        canvas.setDrawFilter((DrawFilter) DrawFilterFactory.getDrawFilter());
        ItemPageData page = BoardPresenter.getInstance().getCurrentPage();
        canvas.drawColor(page.getMBgColor());
        if (!StringUtils.isEmpty((CharSequence)page.getMBgCacheKey())) {
            Bitmap bitmap = BitmapCache.getInstance().getBitmap(page.getMBgCacheKey());
            if (bitmap == null) {
                return;
            }

            canvas.drawBitmap(bitmap, 0.0F, 0.0F, (Paint)null);
        }

    }

    /**
     * Clears only the live shape list and the tool; the manager's shapes, the cache bitmap and the
     * history are left as they are.
     */
    public final void reset() {
        this.drawDataList.clear();
        this.shapeType = ShapeType.TYPE_PATH;
    }

    /**
     * Gives code outside the class access to the private cache canvas.
     */
    public static final Canvas access$getCacheCanvas$p(CurrentPresenter $this) {
        return $this.cacheCanvas;
    }
}
