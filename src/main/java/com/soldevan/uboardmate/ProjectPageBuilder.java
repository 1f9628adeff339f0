/*
 * Rebuilds a page's drawing objects from parsed point sequences and renders a finished page to a
 * bitmap. buildShapes replays a shape's points as one touch gesture on a newly created drawing
 * object. It then appends that object to either the page's path list or its shape list, and
 * records an AddOperation holding the object's index there. renderPage walks the page's operation
 * list in order and draws each added or pasted item by looking up that stored index in the
 * matching list. Because operations refer to items by index, the two lists must keep their order
 * for rendering to find the right items.
 */
package com.soldevan.uboardmate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import com.soldevan.util.DisplayConfig;
import com.soldevan.util.DrawFilterFactory;
import com.soldevan.util.StringUtils;
import com.soldevan.uboardmate.addoperation.AddOperation;
import com.soldevan.uboardmate.cache.BitmapCache;
import com.soldevan.uboardmate.model.DataType;
import com.soldevan.uboardmate.model.DrawData;
import com.soldevan.uboardmate.model.ItemPageData;
import com.soldevan.uboardmate.model.operation.Paste;
import com.soldevan.uboardmate.model.shape.model.ArrowCustomCurve;
import com.soldevan.uboardmate.model.shape.model.ArrowCustomDottedCurve;
import com.soldevan.uboardmate.model.shape.model.ArrowDottedStraightCurve;
import com.soldevan.uboardmate.model.shape.model.ArrowStraightCurve;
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
import com.soldevan.uboardmate.savefile.ProjectLoader;
import com.soldevan.uboardmate.savefile.iwb.bean.ParseData;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public final class ProjectPageBuilder {

    /**
     * Read once when the class is initialised, so every rendered page uses the screen size of that
     * moment; later display changes do not resize pages.
     */
    private static final int bitmapWidth = DisplayConfig.getScreenWidth();

    private static final int bitmapHeight = DisplayConfig.getScreenHeight();

    /**
     * 按解析出的点序列重建图形并加入页面数据
     *
     * @param preseData 解析出的图形数据
     * @param shapeType 需要创建的图形的类型
     */
    public final static void buildShapes(@NotNull ProjectLoader loader, @NotNull ParseData preseData, @NotNull ShapeType shapeType) {
        // Each point stands for one touch sample of the original stroke: the first is replayed as
        // a touch down, the last as a touch up and every other point as a move.
        ArrayList<PointF> mPointFArrayList = preseData.mPointFArrayList;
        boolean isFill = preseData.isFill;
        ItemPageData operationSupplier = preseData.operationSupplier;
        // A fresh pen is built for every shape, so shapes never share pen state; colour and stroke
        // width always come from the parsed data, while the fill opacity is applied only when the
        // shape is filled.
        HighlighterPen pen = new HighlighterPen();
        pen.applyColor(preseData.mBoardColor);
        pen.setStrokeWidth(preseData.mPaintWidth);
        pen.applyEnabled(isFill);
        if (isFill) {
            pen.applyOpacity(preseData.mFillColor);
        }
        DrawData drawData = null;
        // With 0 points the loop never runs and nothing is added. With 1 point only onTouchDown
        // runs, so the shape is never added to the page. For 5 points the order is down(0),
        // move(1), move(2), move(3), up(4).
        int item = mPointFArrayList.size();
        for (int i = 0; i < item; i++) {
            PointF pointF = mPointFArrayList.get(i);
            float x = pointF.x;
            float y = pointF.y;
            // The drawing object's class is chosen only on the first point; later points reuse the
            // same drawData.
            if (i == 0) {
                switch (shapeType) {
                    //自由路径
                    case TYPE_IWBGROUP:
                    case TYPE_PATH:
                        drawData = new Curve(pen);
                        ((Curve) drawData).setMShapeType(shapeType);
                        break;
                    case TYPE_BRUSHPATH:
                        drawData = new BrushCurve(pen);
                        ((BrushCurve) drawData).setMShapeType(shapeType);
                        break;
                    //线段
                    case TYPE_LINE:
                        drawData = new LineCurve(pen);
                        ((LineCurve) drawData).setMShapeType(shapeType);
                        break;
                    case TYPE_DOTTEDLINE:
                        // The dotted line and arrow variants and most 3D solids set the effect
                        // flag before their shape type; the solid lines, arrows, flat polygons and
                        // DihedralCurve leave it unset.
                        drawData = new DottedLineCurve(pen);
                        ((DottedLineCurve) drawData).setContaintEffect(true);
                        ((DottedLineCurve) drawData).setMShapeType(shapeType);
                        break;
                    //曲线
                    case TYPE_WAYLINE:
                        drawData = new WayLineCurve(pen);
                        ((WayLineCurve) drawData).setMShapeType(shapeType);
                        break;
                    //箭头
                    case TYPE_ARROWSTRAIGHT:
                        drawData = new ArrowStraightCurve(pen);
                        ((ArrowStraightCurve) drawData).setMShapeType(shapeType);
                        break;
                    case TYPE_ARROWDOTTED:
                        drawData = new ArrowDottedStraightCurve(pen);
                        ((ArrowDottedStraightCurve) drawData).setContaintEffect(true);
                        ((ArrowDottedStraightCurve) drawData).setMShapeType(shapeType);
                        break;
                    case TYPE_DOUBLEARROW:
                        drawData = new DoubleArrowStraightCurve(pen);
                        ((DoubleArrowStraightCurve) drawData).setMShapeType(shapeType);
                        break;
                    case TYPE_DOUBLEDARROW:
                        drawData = new DoubleArrowDottedStraightCurve(pen);
                        ((DoubleArrowDottedStraightCurve) drawData).setContaintEffect(true);
                        ((DoubleArrowDottedStraightCurve) drawData).setMShapeType(shapeType);
                        break;
                    case TYPE_ARROWCUSTOM:
                        drawData = new ArrowCustomCurve(pen);
                        ((ArrowCustomCurve) drawData).setMShapeType(shapeType);
                        break;
                    case TYPE_CUSTOMDOTTED:
                        drawData = new ArrowCustomDottedCurve(pen);
                        ((ArrowCustomDottedCurve) drawData).setContaintEffect(true);
                        ((ArrowCustomDottedCurve) drawData).setMShapeType(shapeType);
                        break;
                    //矩形
                    case TYPE_RECT:
                        drawData = new RectCurve(pen);
                        ((RectCurve) drawData).setMShapeType(shapeType);
                        break;
                    //圆
                    case TYPE_CIRCLE:
                        // The PenBase cast only affects which constructor overload the compiler
                        // picks; the object passed is the same HighlighterPen.
                        drawData = new CircleCurve((PenBase) pen);
                        ((CircleCurve) drawData).setMShapeType(shapeType);
                        break;
                    //等腰三角形
                    case TYPE_ISOSCELESRIANGLE:
                        drawData = new IsoscelesTriangleCurve(pen);
                        ((IsoscelesTriangleCurve) drawData).setMShapeType(shapeType);
                        break;
                    case TYPE_TRIANGLE:
                        drawData = new TriangleCurve(pen);
                        ((TriangleCurve) drawData).setMShapeType(shapeType);
                        break;
                    case TYPE_FIVE_START:
                        drawData = new FiveStarCurve((PenBase) pen);
                        ((FiveStarCurve) drawData).setMShapeType(shapeType);
                        break;
                    //多边形
                    case TYPE_HEXAGON:
                        drawData = new HexagonCurve((PenBase) pen);
                        ((HexagonCurve) drawData).setMShapeType(shapeType);
                        break;
                    case TYPE_PENTAGON:
                        drawData = new PentagonCurve((PenBase) pen);
                        ((PentagonCurve) drawData).setMShapeType(shapeType);
                        break;
                    //椭圆
                    case TYPE_OVAL:
                        drawData = new OvalCurve(pen);
                        ((OvalCurve) drawData).setMShapeType(shapeType);
                        break;
                    //平行四边形
                    case TYPE_PARALLEROFRAM:
                        drawData = new ParallelogramCurve((PenBase) pen);
                        ((ParallelogramCurve) drawData).setMShapeType(shapeType);
                        break;
                    case TYPE_CUBOID:
                        drawData = new CuboidCurve((PenBase) pen);
                        ((CuboidCurve) drawData).setContaintEffect(true);
                        ((CuboidCurve) drawData).setMShapeType(shapeType);
                        break;
                    case TYPE_SPHERE:
                        drawData = new SphereCurve((PenBase) pen);
                        ((SphereCurve) drawData).setContaintEffect(true);
                        ((SphereCurve) drawData).setMShapeType(shapeType);

                        break;
                    case TYPE_CONE:
                        drawData = new ConeCurve((PenBase) pen);
                        ((ConeCurve) drawData).setContaintEffect(true);
                        ((ConeCurve) drawData).setMShapeType(shapeType);

                        break;
                    case TYPE_CYLINDER:
                        drawData = new CylinderCurve((PenBase) pen);
                        ((CylinderCurve) drawData).setContaintEffect(true);
                        ((CylinderCurve) drawData).setMShapeType(shapeType);

                        break;
                    case TYPE_DIHEDRAL:
                        drawData = new DihedralCurve((PenBase) pen);
                        ((DihedralCurve) drawData).setMShapeType(shapeType);

                        break;
                    case TYPE_HEMISPHERE:
                        drawData = new HemisphereCurve((PenBase) pen);
                        ((HemisphereCurve) drawData).setContaintEffect(true);
                        ((HemisphereCurve) drawData).setMShapeType(shapeType);

                        break;
                    case TYPE_ROUNDTABLE:
                        drawData = new RoundTableCurve((PenBase) pen);
                        ((RoundTableCurve) drawData).setContaintEffect(true);
                        ((RoundTableCurve) drawData).setMShapeType(shapeType);

                        break;
                    case TYPE_TETRAHEDRON:
                        drawData = new TetrahedronCurve((PenBase) pen);
                        ((TetrahedronCurve) drawData).setContaintEffect(true);
                        ((TetrahedronCurve) drawData).setMShapeType(shapeType);

                        break;
                    case TYPE_TRIHEDRAL:
                        drawData = new TrilhedralCurve((PenBase) pen);
                        ((TrilhedralCurve) drawData).setContaintEffect(true);
                        ((TrilhedralCurve) drawData).setMShapeType(shapeType);

                        break;
                    default:
                        break;
                }
                // The gesture starts on the first point, before any move or up, so the shape's
                // start coordinates are fixed here.
                drawData.onTouchDown(x, y);
            } else if (i == item - 1) {
                drawData.onTouchUp(x, y);
                // Only TYPE_PATH goes to the path list, and that type always builds a Curve, so
                // the cast holds. Every other type, including brush paths and IWB groups, goes to
                // the shape list.
                if (shapeType == ShapeType.TYPE_PATH) {
                    // The size is read before addLast, so it equals the new element's index. For
                    // example, with 3 existing paths the curve lands at index 3 and the
                    // AddOperation stores 3. The operation is appended last, so the new item is
                    // drawn above everything added earlier.
                    int position = operationSupplier.getMAllPaths().size();
                    operationSupplier.getMAllPaths().addLast((Curve) drawData);
                    operationSupplier.getMAllDatas().addLast(new AddOperation(position, AddOperation.AddType.CURVE));
                } else {
                    int position = operationSupplier.getMShapeAndPhoto().size();
                    operationSupplier.getMShapeAndPhoto().addLast(drawData);
                    operationSupplier.getMAllDatas().addLast(new AddOperation(position, AddOperation.AddType.SHAPE));

                }

            } else {
                // Intermediate points extend the shape the same way a live finger drag would.
                drawData.onTouchMove(x, y);
            }
        }
    }

    /**
     * Renders one page into a new screen-sized bitmap that the caller receives and owns. It fills
     * white, draws the page background, then draws the recorded items in operation order.
     */
    public static final Bitmap renderPage(@NotNull ProjectLoader loader, @NotNull ItemPageData itemPageData) {
        // ARGB_4444 stores 4 bits per channel, so each pixel takes 2 bytes; a 1920×1080 page takes
        // 1920 × 1080 × 2 = 4,147,200 bytes.
        Bitmap pageBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        Canvas pageCanvas = new Canvas(pageBitmap);
        // The white fill lies under the page background colour drawn next, so any transparency in
        // that colour blends with white rather than with empty pixels.
        pageCanvas.drawColor(Color.WHITE);
        // The draw filter is set before any drawing, so the background and every item are drawn
        // through it.
        pageCanvas.setDrawFilter(DrawFilterFactory.getDrawFilter());
        drawBackground(itemPageData, pageCanvas);
        LinkedList<Curve> paths = itemPageData.getMAllPaths();
        LinkedList<DrawData> shapes = itemPageData.getMShapeAndPhoto();
        List<DataType> invokes = itemPageData.getMAllDatas();
        //按图层顺序绘制
        for (DataType dataType : invokes.stream().filter(
                data -> data.getMDataType() == DataType.Type.ADD || data.getMDataType() == DataType.Type.PASTE).collect(
                Collectors.toList())) {
            // Only entries whose type is ADD or PASTE survive the filter, and the list order is
            // the layer order: a later entry is painted over earlier ones. An entry whose type
            // passes but whose class is neither AddOperation nor Paste is skipped.
            if (dataType instanceof AddOperation) {
                AddOperation operation = (AddOperation) dataType;
                drawItem(operation, paths, pageCanvas, shapes);
            } else if (dataType instanceof Paste) {
                // A paste carries its own list of add operations; they are drawn in their stored
                // order at the paste's place in the layer sequence.
                for (AddOperation addOperation : ((Paste) dataType).getPasteDatas()) {
                    drawItem(addOperation, paths, pageCanvas, shapes);
                }
            }
        }
        return pageBitmap;
    }

    /**
     * Each operation's stored position indexes the path list or the shape list. LinkedList.get
     * walks from the nearer end, so each lookup costs time in proportion to the distance, and a
     * position outside the list throws IndexOutOfBoundsException.
     */
    private static final void drawItem(AddOperation operation, LinkedList<Curve> paths,
            Canvas pageCanvas, LinkedList<DrawData> shapes) {
        switch (operation.getAddType()) {
            case CURVE:
                // CURVE positions were recorded against the path list when the item was added, so
                // they must be read from that same list.
                paths.get(operation.getPosition()).onDraw(pageCanvas);
                break;
            case SHAPE:
                shapes.get(operation.getPosition()).onDraw(pageCanvas);
                break;
            // Any add type other than CURVE or SHAPE is also looked up in the shape list.
            default:
                shapes.get(operation.getPosition()).onDraw(pageCanvas);
        }
    }

    /**
     * Paints the page's background colour, then, only when an image name is set, draws the cached
     * bitmap fetched by the separate cache key. The image is drawn unscaled at the top-left corner
     * with no paint, so any part beyond the page size is clipped.
     */
    private static final void drawBackground(ItemPageData itemPageData, Canvas pageCanvas) {
        pageCanvas.drawColor(itemPageData.getMBgColor());
        // The image name only decides whether to draw; the bitmap itself is always fetched by the
        // cache key.
        if (!StringUtils.isEmpty(itemPageData.getMBgImgName())) {
            pageCanvas.drawBitmap(
                    BitmapCache.getInstance().getBitmap(itemPageData.getMBgCacheKey()), 0, 0,
                    null);
        }
    }
}
