/*
 * Controls a paged drawing board: it keeps the page list and the current page, tracks the active
 * operation (draw, select or one of the erase modes), and sends each touch to the matching
 * sub-presenter. Touches enter through onTouchEvent and pass through a GestureDetector. From there
 * a touch either runs a temporary gesture mode that saves and later restores the operation, goes
 * to a GestureHandler while a selection exists, or falls through to dispatchTouch. Undo, redo and
 * page clearing change the current page and then ask the draw presenter to repaint, while paste
 * and erase append to the page's lists directly. One shared instance is built at class
 * initialisation through SingletonHolder's lazy and SingletonFactory.
 */
package com.soldevan.uboardmate.presenter;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.soldevan.base.bus.RxBus;
import com.soldevan.base.bus.event.VisibleEvent;
import com.soldevan.uboardmate.addoperation.AddOperation;
import com.soldevan.uboardmate.model.DataType;
import com.soldevan.uboardmate.model.DrawData;
import com.soldevan.uboardmate.model.ItemPageData;
import com.soldevan.uboardmate.model.PageManager;
import com.soldevan.uboardmate.model.UPhoto;
import com.soldevan.uboardmate.model.operation.GestureDetector;
import com.soldevan.uboardmate.model.operation.OperationType;
import com.soldevan.uboardmate.model.operation.Paste;
import com.soldevan.uboardmate.model.shape.model.Curve;
import com.soldevan.uboardmate.paint.PenSettings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses the gesture listener base so the detector built below can report back to this object,
 * for example through onGesturPageBegin.
 */
public final class BoardPresenter extends GestureDetector.SimpleOnScaleGestureListener {


    /**
     * Holds the ordered page list; clearBoard replaces this object, so references taken earlier
     * from getPages or getPageManager keep pointing at the old, emptied list.
     */
    private PageManager pageManager = new PageManager();


    /**
     * Target of undo, redo, background, erase and paste calls; selectPage and setCurrentPage
     * switch it without adding it to the page list.
     */
    private ItemPageData currentPage = new ItemPageData();


    private CurrentPresenter drawPresenter;


    private SelectPresenter selectPresenter;

    private EraserPresenter eraserPresenter;

    private PointerTracker utilPresenter;

    private PageBeginListener pageBeginListener;

    /**
     * Decides where dispatchTouch sends ordinary touches; gesture handling in onTouchEvent
     * overrides it only until the gesture's ACTION_UP.
     */
    private OperationType currentOperation = OperationType.DRAW;

    // operation to restore once a gesture ends
    private OperationType savedOperation;

    /**
     * Returned by getActiveWidth only while the operation is GESTUREERASER; penWidth covers every
     * other operation.
     */
    private int eraserWidth = 10;

    private float penWidth = 10;

    /**
     * Created in setSelectPresenter around the select presenter, and receives every non-gesture
     * touch while a selection exists.
     */
    private GestureHandler presentManager;

    /**
     * Built with this object as its listener, so the detector exists from construction, before any
     * sub-presenter is set.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);


    public final void setDrawPresenter(CurrentPresenter drawPresenter) {
        this.drawPresenter = drawPresenter;
    }

    public final CurrentPresenter getDrawPresenter() {
        return this.drawPresenter;
    }

    public final void setErasePresenter(EraserPresenter eraserPresenter) {
        this.eraserPresenter = eraserPresenter;
    }

    public final void setUtilPresenter(PointerTracker utilPresenter) {
        this.utilPresenter = utilPresenter;
    }

    public final void setPageBeginListener(PageBeginListener pageBeginListener) {
        this.pageBeginListener = pageBeginListener;
    }

    public final void setCurrentPage(ItemPageData page) {
        Intrinsics.checkParameterIsNotNull(page, "<set-?>");
        this.currentPage = page;
    }

    public final ItemPageData getCurrentPage() {
        return this.currentPage;
    }

    public final SelectPresenter getSelectPresenter() {
        return this.selectPresenter;
    }

    /**
     * A non-null presenter gets a fresh GestureHandler; passing null clears the field but leaves
     * any earlier GestureHandler in place.
     */
    public final void setSelectPresenter(SelectPresenter selectPresenter) {

        if (selectPresenter != null) {
            this.presentManager = new GestureHandler(selectPresenter);
        }

        this.selectPresenter = selectPresenter;
    }

    public final void setCurrentOperation(OperationType operation) {
        Intrinsics.checkParameterIsNotNull(operation, "<set-?>");
        this.currentOperation = operation;
    }

    public final OperationType getCurrentOperation() {
        return this.currentOperation;
    }

    public final void setEraserWidth(int width) {
        this.eraserWidth = width;
    }

    public final void setPenWidth(float width) {
        this.penWidth = width;
    }

    /**
     * Only GESTUREERASER picks the eraser width, converted to float. For example, with eraserWidth
     * 10 this returns 10.0f; in ERASER or POINTERASER it returns penWidth.
     */
    public final float getActiveWidth() {
        return this.getCurrentOperation() == OperationType.GESTUREERASER ? (float) eraserWidth : penWidth;
    }

    /**
     * Appends the current page without checking whether it is already listed, so two calls store
     * it twice, then returns to DRAW.
     */
    public void finishDrawing() {
        this.addPage(this.currentPage);
        this.currentOperation = OperationType.DRAW;
    }

    /**
     * Routes by currentOperation alone: all four erase and gesture-select modes share the eraser
     * presenter. HIDEUTIL has no case, so its touches are dropped, and a null target presenter
     * also drops the event silently.
     */
    public final void dispatchTouch(MotionEvent motionEvent) {
        Intrinsics.checkParameterIsNotNull(motionEvent, "motionEvent");

        switch (this.currentOperation) {

            case DRAW:
                if (this.drawPresenter != null) {
                    this.drawPresenter.onTouchEvent(motionEvent);
                }
                return;
            case SELECT:
                if (this.selectPresenter != null) {
                    this.selectPresenter.onTouchEvent(motionEvent);
                }
                return;
            case ERASER:
            case POINTERASER:
            case GESTURESELECT:
            case GESTUREERASER:
                if (this.eraserPresenter != null) {
                    this.eraserPresenter.onTouchEvent(motionEvent);
                }
                return;
        }


    }

    /**
     * Every touch goes to the gesture detector first. The three recognised gesture types take
     * precedence over selection and operation routing, and each returns early so the event reaches
     * only one presenter.
     */
    public void onTouchEvent(MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        GestureDetector.GestureType gestureType = this.gestureDetector.onTouchEvent(event);
        if (gestureType != null) {
            switch (gestureType) {

                case SELECT:
                    // Only the first event of a gesture saves the operation; later events find
                    // savedOperation set and go straight to forwarding. Example: in DRAW, a select
                    // gesture saves DRAW, switches to GESTURESELECT, and its ACTION_UP restores
                    // DRAW.
                    if (this.savedOperation == null) {
                        CurrentPresenter selectDrawPresenter = this.drawPresenter;
                        if (this.drawPresenter == null) {
                            Intrinsics.throwNpe();
                        }

                        // Drops the draw presenter's pending draw data as the gesture takes over;
                        // an unset draw presenter throws here.
                        selectDrawPresenter.getDrawDataList().clear();
                        this.savedOperation = this.currentOperation;
                        this.currentOperation = OperationType.GESTURESELECT;
                    }

                    if (this.selectPresenter != null) {
                        this.selectPresenter.onTouchEvent(event);
                    }

                    // Restoring here and clearing savedOperation lets the next gesture save
                    // afresh.
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        if (this.savedOperation == null) {
                            Intrinsics.throwNpe();
                        }

                        this.currentOperation = this.savedOperation;
                        this.savedOperation = null;
                    }

                    return;
                // Same save, forward and restore pattern as SELECT. While active, GESTUREERASER
                // also makes getActiveWidth return eraserWidth and lets dispatchTouch reach the
                // eraser presenter.
                case ERASER:
                    if (this.savedOperation == null) {
                        CurrentPresenter eraseDrawPresenter = this.drawPresenter;
                        if (this.drawPresenter == null) {
                            Intrinsics.throwNpe();
                        }

                        eraseDrawPresenter.getDrawDataList().clear();
                        this.savedOperation = this.currentOperation;
                        this.currentOperation = OperationType.GESTUREERASER;
                    }

                    if (this.eraserPresenter != null) {
                        this.eraserPresenter.onTouchEvent(event);
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        if (this.savedOperation == null) {
                            Intrinsics.throwNpe();
                        }

                        this.currentOperation = this.savedOperation;
                        this.savedOperation = null;
                    }

                    return;
                // Same pattern again, but touches go to the pointer tracker, and dispatchTouch has
                // no route for the HIDEUTIL operation it sets.
                case HIDEUTIL:

                    if (this.savedOperation == null) {
                        CurrentPresenter drawPresenter = this.drawPresenter;
                        if (drawPresenter == null) {
                            Intrinsics.throwNpe();
                        }
                        drawPresenter.getDrawDataList().clear();
                        this.savedOperation = this.currentOperation;
                        this.currentOperation = OperationType.HIDEUTIL;
                    }

                    if (this.utilPresenter != null) {
                        this.utilPresenter.onTouchEvent(event);
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        if (this.savedOperation == null) {
                            Intrinsics.throwNpe();
                        }

                        this.currentOperation = this.savedOperation;
                        this.savedOperation = null;
                    }

                    return;
            }
        }


        // Reached when there is no gesture or some other gesture type. The select presenter must
        // be set by now or this throws. While a selection exists, every touch goes to the
        // GestureHandler regardless of currentOperation.
        if (this.selectPresenter == null) {
            Intrinsics.throwNpe();
        }

        if (this.selectPresenter.isHasSelection()) {
            if (this.presentManager != null) {
                this.presentManager.onTouchEvent(event);
            }
        } else {

            this.dispatchTouch(event);
        }
    }

    /**
     * Appends with no size limit, unlike insertPage.
     */
    public final BoardPresenter addPage(ItemPageData pageData) {
        Intrinsics.checkParameterIsNotNull(pageData, "pageData");
        pageManager.getMPages().addLast(pageData);
        return this;
    }

    /**
     * Silently ignores the insert once the list holds more than 15 pages, so this method can grow
     * the list to 16 at most: at 15 pages the insert goes in, at 16 it is dropped. The position
     * must lie between 0 and the size, or LinkedList throws IndexOutOfBoundsException.
     */
    public final BoardPresenter insertPage(int position, ItemPageData pageData) {
        Intrinsics.checkParameterIsNotNull(pageData, "pageData");
        if (pageManager.getMPages().size() > 15)
            return this;
        pageManager.getMPages().add(position, pageData);
        return this;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public final ItemPageData getPage(int position) {
        return (ItemPageData) pageManager.getMPages().get(position);
    }

    public final LinkedList<ItemPageData> getPages() {
        return pageManager.getMPages();
    }

    public final PageManager getPageManager() {
        return this.pageManager;
    }

    public final void setVideoName(String videoName) {
        Intrinsics.checkParameterIsNotNull(videoName, "path");
        this.pageManager.setMVideoName(videoName);
    }

    /**
     * Only switches the current page; nothing here repaints, so redrawAll is needed to show the
     * new page.
     */
    public final BoardPresenter selectPage(int position) {
        Object page = pageManager.getMPages().get(position);
        Intrinsics.checkExpressionValueIsNotNull(page, "mPageManager.mPages[position]");
        currentPage = (ItemPageData) page;
        return this;
    }


    /**
     * Repaints from the current page's full data list, which lets undo and redo change that list
     * and then rely on this call to refresh.
     */
    public final BoardPresenter redrawAll() {
        CurrentPresenter drawPresenter = this.drawPresenter;
        if (this.drawPresenter == null) {
            Intrinsics.throwNpe();
        }

        // draws all data of the current page, other arguments left at their defaults
        CurrentPresenter.drawItems$default(drawPresenter, (List) this.currentPage.getMAllDatas(), null, false, 6, (Object) null);
        return this;
    }

    /**
     * Stores the colour on the current page before the draw presenter refreshes with it; an unset
     * draw presenter throws after the page has already been updated.
     */
    public final void setBackgroundColor(int color) {
        this.currentPage.setMBgColor(color);
        CurrentPresenter drawPresenter = this.drawPresenter;
        if (this.drawPresenter == null) {
            Intrinsics.throwNpe();
        }

        drawPresenter.refresh(color);
    }


    /**
     * The page keeps only the file name without its directory, while the draw presenter receives
     * the whole File.
     */
    public final void setBackgroundImage(File imgFile) {
        Intrinsics.checkParameterIsNotNull(imgFile, "imgFile");
        this.currentPage.setMBgImgName(imgFile.getName());
        CurrentPresenter drawPresenter = this.drawPresenter;
        if (this.drawPresenter == null) {
            Intrinsics.throwNpe();
        }

        drawPresenter.setBackgroundImage(imgFile);
    }

    public final void setBackgroundImagePath(String imgpath) {
        Intrinsics.checkParameterIsNotNull(imgpath, "imgpath");
        setBackgroundImage(new File(imgpath));
    }

    /**
     * Empties both the draw data list and the draw view; onGesturPageBegin is its only caller.
     */
    private final void clearAllLayers() {
        CurrentPresenter drawPresenter = this.drawPresenter;
        if (drawPresenter == null) {
            Intrinsics.throwNpe();
        }

        drawPresenter.getDrawDataList().clear();
        drawPresenter = this.drawPresenter;
        if (drawPresenter == null) {
            Intrinsics.throwNpe();
        }

        drawPresenter.getDrawView().clear();
    }

    /**
     * Page-level undo followed by a full repaint; redo uses the same pairing.
     */
    public final BoardPresenter undo() {
        this.currentPage.undo();
        this.redrawAll();
        return this;
    }

    /**
     * Same effect as commitSelection, which checks for a selection a second time.
     */
    public final BoardPresenter confirmSelection() {
        if (this.selectPresenter == null) {
            Intrinsics.throwNpe();
        }

        if (this.selectPresenter.isHasSelection()) {
            this.commitSelection();
        }

        return this;
    }

    /**
     * Clears the page's data, then repaints through redrawPage rather than redrawAll.
     */
    public final void clearPage() {
        this.currentPage.clearData();
        CurrentPresenter drawPresenter = this.drawPresenter;
        if (this.drawPresenter == null) {
            Intrinsics.throwNpe();
        }

        drawPresenter.redrawPage();
    }

    public final BoardPresenter redo() {
        this.currentPage.redo();
        this.redrawAll();
        return this;
    }

    /**
     * Empties the redo list without repainting and posts VisibleEvent(false) on the shared RxBus
     * for its subscribers.
     */
    public final BoardPresenter clearRedo() {
        this.currentPage.getMRedoList().clear();
        RxBus.instance.post(new VisibleEvent(false));
        return this;
    }

    public final void handleKey(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        if (this.selectPresenter == null) {
            Intrinsics.throwNpe();
        }

        this.selectPresenter.selectPhotosByKey(key);
    }

    /**
     * Commits by clearing the selection. With no selection nothing changes, but an unset select
     * presenter throws in either case.
     */
    public final BoardPresenter commitSelection() {
        if (this.selectPresenter == null) {
            Intrinsics.throwNpe();
        }

        if (this.selectPresenter.isHasSelection()) {
            if (this.selectPresenter == null) {
                Intrinsics.throwNpe();
            }

            this.selectPresenter.clearSelection();
        }

        return this;
    }

    public final void addOperation(DataType dataType) {
        Intrinsics.checkParameterIsNotNull(dataType, "dataType");
        this.currentPage.addOperation(dataType);
    }

    public final LinkedList<Curve> getPaths() {
        return this.currentPage.getMAllPaths();
    }

    public final LinkedList<DataType> getDatas() {
        return this.currentPage.getMAllDatas();
    }

    public final LinkedList<DrawData> getShapesAndPhotos() {
        return this.currentPage.getMShapeAndPhoto();
    }

    /**
     * Marks the eraser curve as erased and deleted, then appends each given path to the current
     * page's path list, recording in the eraser curve the index each one lands at. Example: with 5
     * paths and two given, indices 5 and 6 are recorded and the list grows to 7. The eraser curve
     * itself is not added here.
     */
    public final void eraseCurves(Curve curve, List<? extends Curve> paths) {
        Intrinsics.checkParameterIsNotNull(curve, "curve");
        Intrinsics.checkParameterIsNotNull(paths, "paths");
        curve.setErase(true);
        curve.setDelete(true);
        Iterator<? extends Curve> iterator = paths.iterator();

        while (iterator.hasNext()) {
            Curve axe = (Curve) iterator.next();
            // The size read before addLast is the index the appended path will occupy.
            curve.getMEraserPaths().addLast(this.getPaths().size());
            this.getPaths().addLast(axe);
        }
    }

    public final void insertImage(Bitmap bitmap, String bitmapKey, String imageName, int imageType, SelectPresenter.SourceType type) {
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        Intrinsics.checkParameterIsNotNull(bitmapKey, "bitmapKey");
        Intrinsics.checkParameterIsNotNull(imageName, "imageName");
        Intrinsics.checkParameterIsNotNull(type, "type");
        if (this.selectPresenter == null) {
            Intrinsics.throwNpe();
        }

        this.selectPresenter.addBitmap(bitmap, bitmapKey, imageName, imageType, type);
    }

    /**
     * Appends each clipboard item to the current page and records one Paste listing where every
     * item went, then hands that Paste to the select presenter. Curves go to the path list; UPhoto
     * items and all other data go to the shapes-and-photos list.
     */
    public final void pasteClipboard() {
        Paste paste = new Paste();
        LinkedList<DrawData> datas = PasteManager.INSTANCE.getPasteDatas();
        // The clipboard takes fresh copies, so pasting again adds new items, not these ones twice.
        PasteManager.INSTANCE.setPasteDatas(datas);
        Iterator iterator = datas.iterator();

        while (iterator.hasNext()) {
            DrawData data = (DrawData) iterator.next();
            if (data instanceof Curve) {
                // The index is the list size before the append, so it names the new item's slot.
                // Example: with 3 paths and 2 shapes, pasting a curve, a photo and a shape records
                // CURVE at 3, UPHONO at 2 and SHAPE at 3.
                paste.getPasteDatas().addLast(new AddOperation(this.getPaths().size(), AddOperation.AddType.CURVE));
                LinkedList paths = this.getPaths();
                paths.addLast(data);
            } else if (data instanceof UPhoto) {
                paste.getPasteDatas().addLast(new AddOperation(this.getShapesAndPhotos().size(), AddOperation.AddType.UPHONO));
                LinkedList photos = this.getShapesAndPhotos();
                photos.addLast(data);
            } else {
                paste.getPasteDatas().addLast(new AddOperation(this.getShapesAndPhotos().size(), AddOperation.AddType.SHAPE));
                LinkedList shapes = this.getShapesAndPhotos();
                shapes.addLast(data);
            }
        }

        // Stores the whole paste as a single operation on the page, after every item is already in
        // its list.
        this.addOperation((DataType) paste);
        if (this.selectPresenter == null) {
            Intrinsics.throwNpe();
        }

        this.selectPresenter.pasteItems(paste);
    }

    /**
     * The first clear empties the old manager's list, which earlier holders of getPages still
     * reference; the page and manager are then replaced. An unset select or draw presenter throws
     * after the pages are gone but before the pen settings and operation are reset.
     */
    public final void clearBoard() {
        pageManager.getMPages().clear();
        currentPage = new ItemPageData();
        pageManager = new PageManager();

        if (selectPresenter == null) {
            Intrinsics.throwNpe();
        }

        this.selectPresenter.resetState();
        
        if (this.drawPresenter == null) {
            Intrinsics.throwNpe();
        }

        this.drawPresenter.reset();
        
        // PenSettings is reached through its shared getInstance, so this reset is visible outside
        // this presenter.
        PenSettings.Companion.getInstance().reset();
        this.currentOperation = OperationType.DRAW;
        this.pageManager.getMPages().clear();
    }




    /**
     * Clears the layers before notifying the listener, so the listener runs with an empty draw
     * view and draw data list.
     */
    @Override
    public void onGesturPageBegin() {
        this.clearAllLayers();
        if (this.pageBeginListener != null) {
            this.pageBeginListener.onPageBegin();
        }

    }


    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Assigned by the static block when the class first initialises, so it is already built before
     * getInstance can run.
     */
    public static BoardPresenter instance;

    static {
        SingletonHolder holder = SingletonHolder.INSTANCE;
        instance = holder.getPresenter();
    }

    public static final BoardPresenter getInstance() {
        return instance;
    }


    /**
     * Exposes the same getInstance through a nested Companion object, returning the one static
     * instance.
     */
    public static final class Companion {

        public final BoardPresenter getInstance() {
            return BoardPresenter.getInstance();
        }

        private Companion() {
        }

        /**
         * The marker-taking constructor only calls the private one; the static Companion field
         * passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


    /**
     * Holds the lazy that builds the single BoardPresenter; SYNCHRONIZED mode makes concurrent
     * first reads create it only once.
     */
    static final class SingletonHolder {

        static final KProperty[] properties = new KProperty[]{(KProperty) Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinClass(SingletonHolder.class), "mPresent", "getMPresent()Lcom/soldevan/uboardmate/presenter/PresentManager;"))};
        public static final SingletonHolder INSTANCE;
        private static final Lazy lazyPresenter;

        /**
         * Returns the lazy's value: the first call runs SingletonFactory, and later calls return
         * that same object.
         */
        public final BoardPresenter getPresenter() {
            Lazy lazy = lazyPresenter;
            KProperty property = properties[0];
            return (BoardPresenter) lazy.getValue();
        }

        static {
            SingletonHolder holder = new SingletonHolder();
            INSTANCE = holder;
            lazyPresenter = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (Function0) SingletonFactory.INSTANCE);
        }

        private SingletonHolder(){

        }
    }


    /**
     * Notified from onGesturPageBegin after the draw layers are cleared.
     */
    public interface PageBeginListener {
        void onPageBegin();
    }

}
