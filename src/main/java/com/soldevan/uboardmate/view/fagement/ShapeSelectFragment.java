package com.soldevan.uboardmate.view.fagement;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.guaner.uboardmate.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import com.soldevan.util.DimenUtils;
import com.soldevan.uboardmate.config.AppPrefs;
import com.soldevan.uboardmate.paint.PenBase;
import com.soldevan.uboardmate.paint.PenSettings;
import com.soldevan.uboardmate.view.RxViewThrottle;
import com.soldevan.uboardmate.view.adapter.BaseAdapter2;
import com.soldevan.uboardmate.view.adapter.ColorAdapter;
import com.soldevan.uboardmate.view.adapter.LoopPagerAdapter;
import com.soldevan.uboardmate.view.widget.CheckGroup;
import com.soldevan.uboardmate.view.widget.ColorPickerView;
import com.soldevan.uboardmate.view.widget.GridSpacingItemDecoration;
import com.soldevan.uboardmate.view.widget.PaintWidthView;
import com.soldevan.uboardmate.view.widget.ShapeColorButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Floating shape picker panel. Three pages of line, plane and solid shapes sit in a looping pager.
 * A top bar switches between the shape grid and a colour picker that edits either the stroke
 * ("board") colour or the fill colour. When the panels are hidden, only a draggable tag button
 * remains. All view lookups go through the id cache, so they return null before the view exists.
 */
public final class ShapeSelectFragment extends BaseFragment {
    /**
     * Group ids passed to selectShape are 1 for line, 2 for plane and 3 for solid (solidIndex, set
     * in the constructor). Only the plane group gets fill controls.
     */
    private final int lineIndex = 1;
    private final int planeIndex = 2;
    /**
     * Starts on the line group at index 0. This matches the line adapter's preselected item and
     * the pager's first page.
     */
    private int selectedGroup = 1;
    private int selectedIndex;
    private FragmentCallback listener;
    /**
     * Filled in the order line, plane, solid. The pager position modulo this size picks both the
     * page and the indicator dot, so this order must stay in step with the groups.
     */
    private List<View> pages = new ArrayList();
    /**
     * Touch position inside the panel at ACTION_DOWN. It is subtracted from later raw positions so
     * the grabbed point stays under the finger.
     */
    private float downX;
    private float downY;
    private ColorAdapter lineAdapter2;
    private ColorAdapter planeAdapter;
    private ColorAdapter solidAdapter;
    private final ArrayList<Integer> lineShapeIds;
    private final ArrayList<Integer> planeShapeIds;
    private final ArrayList<Integer> solidShapeIds;
    private int solidIndex;
    /**
     * Id-to-view cache, created on first lookup and cleared in onDestroyView.
     */
    private HashMap viewCache;

    public final void setListener(FragmentCallback fragmentCallback) {
        this.listener = fragmentCallback;
    }

    public final FragmentCallback getListener() {
        return this.listener;
    }

    public final int getSelectedGroup() {
        return this.selectedGroup;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shape_select;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            Intrinsics.throwNpe();
        }
        return inflater.inflate(R.layout.fragment_shape_select, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupControls();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_shape_text);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "tv_shape_text");
        textView.setText(DimenUtils.INSTANCE.getString(R.string.shape_menu_tv));
    }

    /**
     * Wires every control of the panel. Each throttled click subscription is handed to
     * addDisposable.
     */
    private final void setupControls() {
        RxViewThrottle instance = RxViewThrottle.Companion.getInstance();
        ShapeColorButton shapeColorButton = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
        Intrinsics.checkExpressionValueIsNotNull((Object) shapeColorButton, "sc_board_fill_color");
        Observable throttleClicks = RxViewThrottle.throttleClicks$default(instance, (View) shapeColorButton, 0, 2, null);
        if (throttleClicks == null) {
            Intrinsics.throwNpe();
        }
        Disposable btnShapeColorDis = throttleClicks.subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                // Opening the colour page loads the picker with the colour being edited. That is
                // the stroke colour when the board tab is selected. Otherwise it is the fill
                // colour if fill is on, or -1 marked transparent if fill is off.
                access$toggleModeLayout(ShapeSelectFragment.this, true);
                Button boardButton = (Button) _$_findCachedViewById(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull((Object) boardButton, "btn_shape_board");
                if (boardButton.isSelected()) {
                    ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setColorIsTransparent(false);
                    ColorPickerView picker = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
                    Intrinsics.checkExpressionValueIsNotNull((Object) picker, "cp_shape_more_color");
                    ShapeColorButton colorButton = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                    Intrinsics.checkExpressionValueIsNotNull((Object) colorButton, "sc_board_fill_color");
                    picker.setColor(colorButton.getBoardColor());
                } else {
                    ColorPickerView picker = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
                    ImageButton isFillButton = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton, "btn_shape_isfill");
                    picker.setColorIsTransparent(!isFillButton.isSelected());
                    ImageButton isFillButton2 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton2, "btn_shape_isfill");
                    if (isFillButton2.isSelected()) {
                        ColorPickerView picker2 = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull((Object) picker2, "cp_shape_more_color");
                        ShapeColorButton colorButton = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                        Intrinsics.checkExpressionValueIsNotNull((Object) colorButton, "sc_board_fill_color");
                        picker2.setColor(colorButton.getFillColor());
                    } else {
                        ColorPickerView picker2 = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull((Object) picker2, "cp_shape_more_color");
                        picker2.setColor(-1);
                    }
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(btnShapeColorDis, "btnShapeColorDis");
        addDisposable(btnShapeColorDis);
        RxViewThrottle instance2 = RxViewThrottle.Companion.getInstance();
        ImageButton imageButton = (ImageButton) _$_findCachedViewById(R.id.ib_shape_back);
        Intrinsics.checkExpressionValueIsNotNull((Object) imageButton, "ib_shape_back");
        Observable throttleClicks2 = RxViewThrottle.throttleClicks$default(instance2, (View) imageButton, 0, 2, null);
        if (throttleClicks2 == null) {
            Intrinsics.throwNpe();
        }
        Disposable ibColorBackDis = throttleClicks2.subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                access$toggleModeLayout(ShapeSelectFragment.this, false);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(ibColorBackDis, "ibColorBackDis");
        addDisposable(ibColorBackDis);
        ((PaintWidthView) _$_findCachedViewById(R.id.pw_shape_width)).setOnWidthChangeListener(StrokeWidthListener.INSTANCE);
        setupFillButtons();
        setupPagers();
        // This listener returns true for every event, including ACTION_DOWN, so the root keeps
        // receiving the move events of the same gesture. Action 0 is ACTION_DOWN and 2 is
        // ACTION_MOVE.
        LinearLayout llRoot = (LinearLayout) _$_findCachedViewById(R.id.ll_shape_color_root);
        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                if (ShapeSelectFragment.this.isPanelShown()) {
                    // Panel open: drag the whole panel
                    Intrinsics.checkExpressionValueIsNotNull((Object) event, "event");
                    int action = event.getAction();
                    if (action != 0) {
                        if (action == 2) {
                            float rawX = event.getRawX();
                            float rawY = event.getRawY();
                            FragmentCallback callback = ShapeSelectFragment.this.getListener();
                            if (callback != null) {
                                // Passes the raw finger position minus the down offset. For
                                // example, grabbed at (40, 10) with the finger at raw (500, 300),
                                // this passes (460, 290).
                                callback.setFloatingPosition(rawX - access$getDownX$p(ShapeSelectFragment.this), rawY - access$getDownY$p(ShapeSelectFragment.this));
                            }
                        }
                    } else {
                        access$setDownX$p(ShapeSelectFragment.this, event.getX());
                        access$setDownY$p(ShapeSelectFragment.this, event.getY());
                    }
                } else {
                    // Panel closed: drag the tag button
                    Intrinsics.checkExpressionValueIsNotNull((Object) event, "event");
                    // While the panels are hidden, every non-down event on the root moves the tag
                    // to follow the finger.
                    if (event.getAction() != 0) {
                        ImageButton tagButton = (ImageButton) _$_findCachedViewById(R.id.ib_shape_tag);
                        Intrinsics.checkExpressionValueIsNotNull((Object) tagButton, "ib_shape_tag");
                        int measuredHeight = tagButton.getMeasuredHeight();
                        ImageButton tagButton2 = (ImageButton) _$_findCachedViewById(R.id.ib_shape_tag);
                        Intrinsics.checkExpressionValueIsNotNull((Object) tagButton2, "ib_shape_tag");
                        int measuredWidth = tagButton2.getMeasuredWidth();
                        FragmentCallback callback = ShapeSelectFragment.this.getListener();
                        if (callback != null) {
                            float x = event.getRawX() - measuredHeight / 2;
                            float y = event.getRawY() - measuredWidth / 2;
                            ImageButton tagButton3 = (ImageButton) _$_findCachedViewById(R.id.ib_shape_tag);
                            Intrinsics.checkExpressionValueIsNotNull((Object) tagButton3, "ib_shape_tag");
                            float width = tagButton3.getWidth();
                            ImageButton tagButton4 = (ImageButton) _$_findCachedViewById(R.id.ib_shape_tag);
                            Intrinsics.checkExpressionValueIsNotNull((Object) tagButton4, "ib_shape_tag");
                            callback.clampFloatingPosition(x, y, width, tagButton4.getHeight());
                        }
                    }
                }
                return true;
            }
        });
        // A tap on the tag picks the pen from the input device and toggles the panels. A drag
        // moves the tag, but only while the panels are hidden.
        GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureListener(new GestureListener.GestureCallback() {
            @Override
            public void onTap(MotionEvent downEvent, MotionEvent upEvent) {
                Intrinsics.checkParameterIsNotNull(downEvent, "downEvent");
                Intrinsics.checkParameterIsNotNull(upEvent, "upEvent");
                PenSettings settings = PenSettings.Companion.getInstance();
                // The fine pen is chosen only when fine pen support is on and both the down and up
                // events come from it. A mixed tap falls back to the normal pen. That pen's stored
                // colour, width and fill are then pushed into the controls.
                if (AppPrefs.StylusStateHolder.isEnabled()) {
                    if (PenSettings.Companion.getInstance().isFineTouch(downEvent, 0)
                            && PenSettings.Companion.getInstance().isFineTouch(upEvent, 0)) {
                        settings.setSettingPenType(PenBase.PenType.FINEPEN);
                        access$applyStyle(ShapeSelectFragment.this, settings.getFineHighlightColor(), settings.getFineHighlightWidth(), settings.getFineOpacity(), settings.isFineEnabled());
                    } else {
                        settings.setSettingPenType(PenBase.PenType.NORMALPEN);
                        access$applyStyle(ShapeSelectFragment.this, settings.getNormalHighlightColor(), settings.getNormalHighlightWidth(), settings.getNormalOpacity(), settings.isNormalEnabled());
                    }
                } else {
                    settings.setSettingPenType(PenBase.PenType.NORMALPEN);
                    access$applyStyle(ShapeSelectFragment.this, settings.getNormalHighlightColor(), settings.getNormalHighlightWidth(), settings.getNormalOpacity(), settings.isNormalEnabled());
                }
                // A tap toggles the panels: it hides both parts if they are shown, otherwise it
                // calls showPanels.
                if (ShapeSelectFragment.this.isPanelShown()) {
                    RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(R.id.rl_shape_top);
                    Intrinsics.checkExpressionValueIsNotNull((Object) relativeLayout, "rl_shape_top");
                    relativeLayout.setVisibility(8);
                    FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(R.id.fl_shape_bottomView);
                    Intrinsics.checkExpressionValueIsNotNull((Object) frameLayout, "fl_shape_bottomView");
                    frameLayout.setVisibility(8);
                } else {
                    ShapeSelectFragment.this.showPanels();
                }
            }

            @Override
            public void onMove(float x, float y) {
                // While the panels are open the tag is not moved; dragging is then handled by the
                // root touch listener.
                if (ShapeSelectFragment.this.isPanelShown()) {
                    return;
                }
                ImageButton tagButton = (ImageButton) _$_findCachedViewById(R.id.ib_shape_tag);
                Intrinsics.checkExpressionValueIsNotNull((Object) tagButton, "ib_shape_tag");
                int measuredHeight = tagButton.getMeasuredHeight();
                ImageButton tagButton2 = (ImageButton) _$_findCachedViewById(R.id.ib_shape_tag);
                Intrinsics.checkExpressionValueIsNotNull((Object) tagButton2, "ib_shape_tag");
                int measuredWidth = tagButton2.getMeasuredWidth();
                FragmentCallback callback = ShapeSelectFragment.this.getListener();
                if (callback != null) {
                    float half = 2;
                    ImageButton tagButton3 = (ImageButton) _$_findCachedViewById(R.id.ib_shape_tag);
                    Intrinsics.checkExpressionValueIsNotNull((Object) tagButton3, "ib_shape_tag");
                    float width = tagButton3.getWidth();
                    ImageButton tagButton4 = (ImageButton) _$_findCachedViewById(R.id.ib_shape_tag);
                    Intrinsics.checkExpressionValueIsNotNull((Object) tagButton4, "ib_shape_tag");
                    callback.clampFloatingPosition(x - measuredHeight / half, y - measuredWidth / half, width, tagButton4.getHeight());
                }
            }
        }));
        ((ImageButton) _$_findCachedViewById(R.id.ib_shape_tag)).setOnTouchListener(new GestureTouchListener(gestureDetector));
    }

    /**
     * Notifies the listener first, then makes the top bar and bottom area visible. isPanelShown
     * reads only the bottom area's visibility.
     */
    public final void showPanels() {
        final FragmentCallback fragmentCallback = this.listener;
        if (fragmentCallback != null) {
            fragmentCallback.keepShapeInBounds();
        }
        RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(R.id.rl_shape_top);
        Intrinsics.checkExpressionValueIsNotNull((Object) relativeLayout, "rl_shape_top");
        relativeLayout.setVisibility(0);
        FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(R.id.fl_shape_bottomView);
        Intrinsics.checkExpressionValueIsNotNull((Object) frameLayout, "fl_shape_bottomView");
        frameLayout.setVisibility(0);
    }

    /**
     * Wires the board and fill tabs, the fill toggle, the colour picker and the width buttons. The
     * board and fill tabs are kept mutually exclusive.
     */
    private final void setupFillButtons() {
        RxViewThrottle instance = RxViewThrottle.Companion.getInstance();
        Button button = (Button) _$_findCachedViewById(R.id.btn_shape_board);
        Intrinsics.checkExpressionValueIsNotNull((Object) button, "btn_shape_board");
        Observable throttleClicks = RxViewThrottle.throttleClicks$default(instance, (View) button, 0, 2, null);
        if (throttleClicks == null) {
            Intrinsics.throwNpe();
        }
        // Clicks on an already selected board tab are filtered out. The toggle below therefore
        // always ends selected, and a repeated click never deselects it.
        Disposable filter = throttleClicks.filter(new Predicate<Object>() {
            @Override
            public final boolean test(Object it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                Button boardButton = (Button) _$_findCachedViewById(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull((Object) boardButton, "btn_shape_board");
                return !boardButton.isSelected();
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                ImageButton isFillButton = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton, "btn_shape_isfill");
                // Board mode hides the fill toggle, but PenSettings fill still follows the
                // toggle's selected state.
                isFillButton.setVisibility(8);
                ImageButton isFillButton2 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton2, "btn_shape_isfill");
                if (isFillButton2.isSelected()) {
                    PenSettings.Companion.getInstance().setSettingEnabled(true);
                } else {
                    PenSettings.Companion.getInstance().setSettingEnabled(false);
                }
                Button boardButton = (Button) _$_findCachedViewById(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull((Object) boardButton, "btn_shape_board");
                Button boardButton2 = (Button) _$_findCachedViewById(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull((Object) boardButton2, "btn_shape_board");
                boardButton.setSelected(!boardButton2.isSelected());
                Button fillButton = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
                Intrinsics.checkExpressionValueIsNotNull((Object) fillButton, "btn_shape_fill");
                fillButton.setSelected(false);
                ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setColorIsTransparent(false);
                ColorPickerView picker = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
                Intrinsics.checkExpressionValueIsNotNull((Object) picker, "cp_shape_more_color");
                ShapeColorButton colorButton = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                Intrinsics.checkExpressionValueIsNotNull((Object) colorButton, "sc_board_fill_color");
                picker.setColor(colorButton.getBoardColor());
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(filter, "boardDis");
        addDisposable(filter);
        RxViewThrottle instance2 = RxViewThrottle.Companion.getInstance();
        Button button2 = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
        Intrinsics.checkExpressionValueIsNotNull((Object) button2, "btn_shape_fill");
        Observable throttleClicks2 = RxViewThrottle.throttleClicks$default(instance2, (View) button2, 0, 2, null);
        if (throttleClicks2 == null) {
            Intrinsics.throwNpe();
        }
        // Same filter as the board tab: only a click on the unselected fill tab gets through.
        Disposable fillTransparentObservable2 = throttleClicks2.filter(new Predicate<Object>() {
            @Override
            public final boolean test(Object it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                Button fillButton = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
                Intrinsics.checkExpressionValueIsNotNull((Object) fillButton, "btn_shape_fill");
                return !fillButton.isSelected();
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                ImageButton isFillButton = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton, "btn_shape_isfill");
                boolean transparent = false;
                isFillButton.setVisibility(0);
                Button fillButton = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
                Intrinsics.checkExpressionValueIsNotNull((Object) fillButton, "btn_shape_fill");
                Button fillButton2 = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
                Intrinsics.checkExpressionValueIsNotNull((Object) fillButton2, "btn_shape_fill");
                fillButton.setSelected(!fillButton2.isSelected());
                Button boardButton = (Button) _$_findCachedViewById(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull((Object) boardButton, "btn_shape_board");
                boardButton.setSelected(false);
                // A stored fill colour of 0 is treated as transparent.
                if (PenSettings.Companion.getInstance().getSettingOpacity() == 0) {
                    transparent = true;
                }
                ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setColorIsTransparent(transparent);
                if (!transparent) {
                    ColorPickerView picker = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
                    Intrinsics.checkExpressionValueIsNotNull((Object) picker, "cp_shape_more_color");
                    ShapeColorButton colorButton = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                    Intrinsics.checkExpressionValueIsNotNull((Object) colorButton, "sc_board_fill_color");
                    picker.setColor(colorButton.getFillColor());
                    ImageButton isFillButton2 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton2, "btn_shape_isfill");
                    // A fill colour stays in the picker only while fill is on. Otherwise the
                    // picker shows -1 marked transparent.
                    if (isFillButton2.isSelected()) {
                        ColorPickerView picker2 = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull((Object) picker2, "cp_shape_more_color");
                        ShapeColorButton colorButton2 = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                        Intrinsics.checkExpressionValueIsNotNull((Object) colorButton2, "sc_board_fill_color");
                        picker2.setColor(colorButton2.getFillColor());
                    } else {
                        ColorPickerView picker2 = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull((Object) picker2, "cp_shape_more_color");
                        picker2.setColor(-1);
                        ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setColorIsTransparent(true);
                    }
                } else {
                    ColorPickerView picker = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
                    Intrinsics.checkExpressionValueIsNotNull((Object) picker, "cp_shape_more_color");
                    picker.setColor(-1);
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(fillTransparentObservable2, "fillDis");
        addDisposable(fillTransparentObservable2);
        RxViewThrottle instance3 = RxViewThrottle.Companion.getInstance();
        ImageButton imageButton = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
        Intrinsics.checkExpressionValueIsNotNull((Object) imageButton, "btn_shape_isfill");
        Observable throttleClicks3 = RxViewThrottle.throttleClicks$default(instance3, (View) imageButton, 0, 2, null);
        if (throttleClicks3 == null) {
            Intrinsics.throwNpe();
        }
        // Flips fill on or off in PenSettings and on the colour button. Turning fill on loads the
        // stored fill colour, or -1 when that colour is 0.
        Disposable fillTransparentObservable3 = throttleClicks3.subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                ImageButton isFillButton = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton, "btn_shape_isfill");
                ImageButton isFillButton2 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton2, "btn_shape_isfill");
                isFillButton.setSelected(!isFillButton2.isSelected());
                ImageButton isFillButton3 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton3, "btn_shape_isfill");
                if (isFillButton3.isSelected()) {
                    PenSettings.Companion.getInstance().setSettingEnabled(true);
                    ((ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color)).setIsFill(true);
                    if (PenSettings.Companion.getInstance().getSettingOpacity() != 0) {
                        ColorPickerView picker = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull((Object) picker, "cp_shape_more_color");
                        ShapeColorButton colorButton = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                        Intrinsics.checkExpressionValueIsNotNull((Object) colorButton, "sc_board_fill_color");
                        picker.setColor(colorButton.getFillColor());
                        ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setColorIsTransparent(false);
                    } else {
                        ColorPickerView picker = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull((Object) picker, "cp_shape_more_color");
                        picker.setColor(-1);
                    }
                } else {
                    PenSettings.Companion.getInstance().setSettingEnabled(false);
                    ((ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color)).setIsFill(false);
                    ShapeColorButton colorButton = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                    Intrinsics.checkExpressionValueIsNotNull((Object) colorButton, "sc_board_fill_color");
                    ShapeColorButton colorButton2 = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                    Intrinsics.checkExpressionValueIsNotNull((Object) colorButton2, "sc_board_fill_color");
                    colorButton.setBoardColor(colorButton2.getBoardColor());
                    // Turning fill off repaints the width preview in the stroke colour.
                    PaintWidthView widthView = (PaintWidthView) _$_findCachedViewById(R.id.pw_shape_width);
                    Intrinsics.checkExpressionValueIsNotNull((Object) widthView, "pw_shape_width");
                    ShapeColorButton colorButton3 = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                    Intrinsics.checkExpressionValueIsNotNull((Object) colorButton3, "sc_board_fill_color");
                    widthView.setColor(colorButton3.getBoardColor());
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(fillTransparentObservable3, "isFillDis");
        addDisposable(fillTransparentObservable3);
        ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setOnColorChangeListener(new ColorPickerView.ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                // The picked colour goes to the stroke when the board tab is selected. Otherwise
                // it becomes the fill colour only while fill is on, so picking a colour with fill
                // off changes nothing.
                Button boardButton = (Button) _$_findCachedViewById(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull((Object) boardButton, "btn_shape_board");
                if (boardButton.isSelected()) {
                    ShapeColorButton colorButton = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                    Intrinsics.checkExpressionValueIsNotNull((Object) colorButton, "sc_board_fill_color");
                    colorButton.setBoardColor(color);
                    PenSettings.Companion.getInstance().setHighlightColor(color);
                    PaintWidthView widthView = (PaintWidthView) _$_findCachedViewById(R.id.pw_shape_width);
                    Intrinsics.checkExpressionValueIsNotNull((Object) widthView, "pw_shape_width");
                    widthView.setColor(color);
                    ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setColorIsTransparent(false);
                } else {
                    ImageButton isFillButton = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton, "btn_shape_isfill");
                    if (isFillButton.isSelected()) {
                        ShapeColorButton colorButton = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                        Intrinsics.checkExpressionValueIsNotNull((Object) colorButton, "sc_board_fill_color");
                        colorButton.setFillColor(color);
                        PenSettings.Companion.getInstance().setOpacity(color).setSettingEnabled(true);
                        ImageButton isFillButton2 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                        Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton2, "btn_shape_isfill");
                        isFillButton2.setSelected(true);
                    }
                }
            }

            @Override
            public void onTouch(MotionEvent event) {
                // Touching the picker while the fill toggle is visible and off switches fill on.
                ImageButton isFillButton = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton, "btn_shape_isfill");
                if (isFillButton.getVisibility() == 0) {
                    ImageButton isFillButton2 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton2, "btn_shape_isfill");
                    if (!isFillButton2.isSelected()) {
                        ImageButton isFillButton3 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                        Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton3, "btn_shape_isfill");
                        isFillButton3.setSelected(true);
                        PenSettings.Companion.getInstance().setSettingEnabled(true);
                        ((ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color)).setIsFill(true);
                    }
                }
            }
        });
        // The width buttons only step the PaintWidthView; StrokeWidthListener stores the result.
        RxViewThrottle instance4 = RxViewThrottle.Companion.getInstance();
        Button button3 = (Button) _$_findCachedViewById(R.id.btn_shape_width_decrease);
        Intrinsics.checkExpressionValueIsNotNull((Object) button3, "btn_shape_width_decrease");
        Observable throttleClicks4 = RxViewThrottle.throttleClicks$default(instance4, (View) button3, 0, 2, null);
        if (throttleClicks4 == null) {
            Intrinsics.throwNpe();
        }
        Disposable filter2 = throttleClicks4.subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                ((PaintWidthView) _$_findCachedViewById(R.id.pw_shape_width)).decreaseWidth();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(filter2, "btnDecreaseDis");
        addDisposable(filter2);
        RxViewThrottle instance5 = RxViewThrottle.Companion.getInstance();
        Button button4 = (Button) _$_findCachedViewById(R.id.btn_shape_width_increase);
        Intrinsics.checkExpressionValueIsNotNull((Object) button4, "btn_shape_width_increase");
        Observable throttleClicks5 = RxViewThrottle.throttleClicks$default(instance5, (View) button4, 0, 2, null);
        if (throttleClicks5 == null) {
            Intrinsics.throwNpe();
        }
        Disposable filter3 = throttleClicks5.subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                ((PaintWidthView) _$_findCachedViewById(R.id.pw_shape_width)).increaseWidth();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(filter3, "btnIncreaseDis");
        addDisposable(filter3);
    }

    /**
     * Builds three pages from the same item layout, one adapter per group, then the dot indicator.
     */
    private final void setupPagers() {
        View mLineView = View.inflate(getActivity(), R.layout.shape_viewpage_item, null);
        View mPlaneView = View.inflate(getActivity(), R.layout.shape_viewpage_item, null);
        View mSolidView = View.inflate(getActivity(), R.layout.shape_viewpage_item, null);
        Activity aty = getActivity();
        Intrinsics.checkExpressionValueIsNotNull((Object) aty, "activity");
        // Selecting an item in one group clears the other two adapters with -1, so only one shape
        // is highlighted across all pages. It then reports the icon, updates the fill controls and
        // selects the shape.
        this.lineAdapter2 = new ColorAdapter(aty, this.lineShapeIds, new BaseAdapter2.OnItemClickListener() {
            @Override
            public final void onItemClick(int position) {
                ColorAdapter plane = access$getPlaneAdapter$p(ShapeSelectFragment.this);
                if (plane != null) {
                    plane.setSelectedColor(-1);
                }
                ColorAdapter solid = access$getSolidAdapter$p(ShapeSelectFragment.this);
                if (solid != null) {
                    solid.setSelectedColor(-1);
                }
                FragmentCallback callback = ShapeSelectFragment.this.getListener();
                if (callback != null) {
                    Object shapeId = access$getLineShapeIds$p(ShapeSelectFragment.this).get(position);
                    Intrinsics.checkExpressionValueIsNotNull(shapeId, "mLineShapes[it]");
                    callback.setShapeIcon(((Number) shapeId).intValue());
                }
                access$updateFillButtons(ShapeSelectFragment.this, false);
                ShapeSelectFragment.this.selectShape(access$getLineIndex$p(ShapeSelectFragment.this), position);
            }
        }, R.layout.shape_select_item);
        ColorAdapter colorAdapter = this.lineAdapter2;
        if (colorAdapter != null) {
            // Line item 0 starts selected, matching selectedGroup 1 and selectedIndex 0. The other
            // two adapters start at -1.
            colorAdapter.setSelectedColor(0);
        }
        Activity aty2 = getActivity();
        Intrinsics.checkExpressionValueIsNotNull((Object) aty2, "activity");
        this.planeAdapter = new ColorAdapter(aty2, this.planeShapeIds, new BaseAdapter2.OnItemClickListener() {
            @Override
            public final void onItemClick(int position) {
                ColorAdapter line = access$getLineAdapter2$p(ShapeSelectFragment.this);
                if (line != null) {
                    line.setSelectedColor(-1);
                }
                ColorAdapter solid = access$getSolidAdapter$p(ShapeSelectFragment.this);
                if (solid != null) {
                    solid.setSelectedColor(-1);
                }
                FragmentCallback callback = ShapeSelectFragment.this.getListener();
                if (callback != null) {
                    Object shapeId = access$getPlaneShapeIds$p(ShapeSelectFragment.this).get(position);
                    Intrinsics.checkExpressionValueIsNotNull(shapeId, "mPlaneShapes[it]");
                    callback.setShapeIcon(((Number) shapeId).intValue());
                }
                // Only plane shapes are passed true, which shows the fill controls.
                access$updateFillButtons(ShapeSelectFragment.this, true);
                ShapeSelectFragment.this.selectShape(access$getPlaneIndex$p(ShapeSelectFragment.this), position);
            }
        }, R.layout.shape_select_item);
        ColorAdapter colorAdapter2 = this.planeAdapter;
        if (colorAdapter2 != null) {
            colorAdapter2.setSelectedColor(-1);
        }
        Activity aty3 = getActivity();
        Intrinsics.checkExpressionValueIsNotNull((Object) aty3, "activity");
        this.solidAdapter = new ColorAdapter(aty3, this.solidShapeIds, new BaseAdapter2.OnItemClickListener() {
            @Override
            public final void onItemClick(int position) {
                ColorAdapter line = access$getLineAdapter2$p(ShapeSelectFragment.this);
                if (line != null) {
                    line.setSelectedColor(-1);
                }
                ColorAdapter plane = access$getPlaneAdapter$p(ShapeSelectFragment.this);
                if (plane != null) {
                    plane.setSelectedColor(-1);
                }
                FragmentCallback callback = ShapeSelectFragment.this.getListener();
                if (callback != null) {
                    Object shapeId = access$getSolidShapeIds$p(ShapeSelectFragment.this).get(position);
                    Intrinsics.checkExpressionValueIsNotNull(shapeId, "mSolidShapes[it]");
                    callback.setShapeIcon(((Number) shapeId).intValue());
                }
                access$updateFillButtons(ShapeSelectFragment.this, false);
                ShapeSelectFragment.this.selectShape(access$getSolidIndex$p(ShapeSelectFragment.this), position);
            }
        }, R.layout.shape_select_item);
        ColorAdapter colorAdapter3 = this.solidAdapter;
        if (colorAdapter3 != null) {
            colorAdapter3.setSelectedColor(-1);
        }
        Intrinsics.checkExpressionValueIsNotNull(mLineView, "mLineView");
        ColorAdapter colorAdapter4 = this.lineAdapter2;
        if (colorAdapter4 == null) {
            Intrinsics.throwNpe();
        }
        bindRecycler(mLineView, colorAdapter4);
        Intrinsics.checkExpressionValueIsNotNull(mPlaneView, "mPlaneView");
        ColorAdapter colorAdapter5 = this.planeAdapter;
        if (colorAdapter5 == null) {
            Intrinsics.throwNpe();
        }
        bindRecycler(mPlaneView, colorAdapter5);
        Intrinsics.checkExpressionValueIsNotNull(mSolidView, "mSolidView");
        ColorAdapter colorAdapter6 = this.solidAdapter;
        if (colorAdapter6 == null) {
            Intrinsics.throwNpe();
        }
        bindRecycler(mSolidView, colorAdapter6);
        this.pages.clear();
        this.pages.add(mLineView);
        this.pages.add(mPlaneView);
        this.pages.add(mSolidView);
        List<View> views = this.pages;
        LoopPagerAdapter adapter = new LoopPagerAdapter(views);
        ViewPager viewPager = (ViewPager) _$_findCachedViewById(R.id.vp_shapes);
        Intrinsics.checkExpressionValueIsNotNull((Object) viewPager, "vp_shapes");
        viewPager.setAdapter(adapter);
        ViewPager viewPager2 = (ViewPager) _$_findCachedViewById(R.id.vp_shapes);
        Intrinsics.checkExpressionValueIsNotNull((Object) viewPager2, "vp_shapes");
        // Start far from the first item so the looping pager can scroll both ways
        viewPager2.setCurrentItem(600);
        ((ViewPager) _$_findCachedViewById(R.id.vp_shapes)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the pager's large position onto a page index. For example, 601 % 3 = 1
                // gives the plane page, and only that dot gets viewpage_on.
                int current = position % access$getPages$p(ShapeSelectFragment.this).size();
                LinearLayout circleRoot = (LinearLayout) _$_findCachedViewById(R.id.ll_circleRoot);
                Intrinsics.checkExpressionValueIsNotNull((Object) circleRoot, "ll_circleRoot");
                Iterator iterator = RangesKt.until(0, circleRoot.getChildCount()).iterator();
                while (iterator.hasNext()) {
                    int childIndex = ((IntIterator) iterator).nextInt();
                    if (current == childIndex) {
                        ((LinearLayout) _$_findCachedViewById(R.id.ll_circleRoot)).getChildAt(childIndex)
                                .setBackgroundResource(R.drawable.viewpage_on);
                        continue;
                    }
                    ((LinearLayout) _$_findCachedViewById(R.id.ll_circleRoot)).getChildAt(childIndex)
                            .setBackgroundResource(R.drawable.viewpage_off);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ViewPager viewPager3 = (ViewPager) _$_findCachedViewById(R.id.vp_shapes);
        Intrinsics.checkExpressionValueIsNotNull((Object) viewPager3, "vp_shapes");
        // The initial dot state uses the same modulo as the page listener.
        int checkedId = viewPager3.getCurrentItem() % this.pages.size();
        Activity aty4 = getActivity();
        CheckGroup.CircleIndicatorParams params = new CheckGroup.CircleIndicatorParams(aty4, null);
        params.width = (int) getResources().getDimension(R.dimen.x15);
        params.height = (int) getResources().getDimension(R.dimen.x15);
        params.leftMargin = (int) getResources().getDimension(R.dimen.y5);
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_circleRoot);
        // Dots are rebuilt from scratch, one ImageButton per page, all sharing one params object.
        linearLayout.removeAllViews();
        int index = CollectionsKt.getLastIndex(this.pages);
        if (index >= 0) {
            int i = 0;
            // Counts from 0 up to and including index, then returns; the method ends here.
            while (true) {
                int i2 = i;
                Activity aty5 = getActivity();
                ImageButton imageButton = new ImageButton(aty5);
                if (checkedId == i2) {
                    Drawable drawable = getResources().getDrawable(R.drawable.viewpage_on);
                    Intrinsics.checkExpressionValueIsNotNull((Object) drawable, "import_");
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    imageButton.setBackground(drawable);
                } else {
                    Drawable drawable2 = getResources().getDrawable(R.drawable.viewpage_off);
                    Intrinsics.checkExpressionValueIsNotNull((Object) drawable2, "import_");
                    drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                    imageButton.setBackground(drawable2);
                }
                LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(R.id.ll_circleRoot);
                linearLayout2.addView(imageButton, params);
                if (i2 == index) {
                    return;
                }
                i = i2 + 1;
            }
        }
    }

    /**
     * linkedClosedFigure is true for plane shapes. Then the fill tab is shown, and the selected
     * tab follows the fill toggle: the board tab when fill is off, or the fill tab with a
     * transparent picker when fill is on. For other groups the fill tab and toggle are hidden and
     * fill is cleared on the colour button.
     */
    private final void updateFillButtonsState(boolean linkedClosedFigure) {
        if (linkedClosedFigure) {
            Button button = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
            Intrinsics.checkExpressionValueIsNotNull((Object) button, "btn_shape_fill");
            button.setVisibility(0);
            Button button2 = (Button) _$_findCachedViewById(R.id.btn_shape_board);
            Intrinsics.checkExpressionValueIsNotNull((Object) button2, "btn_shape_board");
            button2.setEnabled(true);
            ImageButton imageButton = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
            Intrinsics.checkExpressionValueIsNotNull((Object) imageButton, "btn_shape_isfill");
            if (!imageButton.isSelected()) {
                Button button3 = (Button) _$_findCachedViewById(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull((Object) button3, "btn_shape_board");
                button3.setSelected(true);
                Button button4 = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
                Intrinsics.checkExpressionValueIsNotNull((Object) button4, "btn_shape_fill");
                button4.setSelected(false);
                ((ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color)).setIsFill(false);
                ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setColorIsTransparent(false);
            } else {
                Button button5 = (Button) _$_findCachedViewById(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull((Object) button5, "btn_shape_board");
                button5.setSelected(false);
                Button button6 = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
                Intrinsics.checkExpressionValueIsNotNull((Object) button6, "btn_shape_fill");
                button6.setSelected(true);
                ShapeColorButton shapeColorButton = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                ImageButton imageButton2 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull((Object) imageButton2, "btn_shape_isfill");
                shapeColorButton.setIsFill(imageButton2.isSelected());
                ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setColorIsTransparent(true);
                ImageButton imageButton3 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull((Object) imageButton3, "btn_shape_isfill");
                imageButton3.setVisibility(0);
            }
            ShapeColorButton shapeColorButton2 = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
            ImageButton imageButton4 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
            Intrinsics.checkExpressionValueIsNotNull((Object) imageButton4, "btn_shape_isfill");
            shapeColorButton2.setIsFill(imageButton4.isSelected());
            return;
        }
        Button button7 = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
        Intrinsics.checkExpressionValueIsNotNull((Object) button7, "btn_shape_fill");
        button7.setVisibility(8);
        ImageButton imageButton5 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
        Intrinsics.checkExpressionValueIsNotNull((Object) imageButton5, "btn_shape_isfill");
        imageButton5.setVisibility(8);
        ((ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color)).setIsFill(false);
        ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setColorIsTransparent(false);
    }

    /**
     * Lays out one page as a four-column grid bound to the given adapter.
     */
    private final void bindRecycler(View page, ColorAdapter adapter) {
        Activity instance = getActivity();
        Context context = instance;
        RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_shapes);
        final GridLayoutManager glManager = new GridLayoutManager(context, 4);
        glManager.setOrientation(1);
        Intrinsics.checkExpressionValueIsNotNull((Object) rv, "rv");
        rv.setLayoutManager(glManager);
        rv.addItemDecoration(new GridSpacingItemDecoration(6, 6, 6, 6));
        rv.setAdapter(adapter);
    }

    /**
     * Colour mode shows the picker and back button and hides the shape grid and colour button.
     * Leaving colour mode does the reverse, so exactly one of each pair is visible.
     */
    private final void toggleModeVisibility(boolean inColorMode) {
        int i = 0;
        ShapeColorButton shapeColorButton = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
        Intrinsics.checkExpressionValueIsNotNull((Object) shapeColorButton, "sc_board_fill_color");
        shapeColorButton.setVisibility(inColorMode ? 8 : 0);
        ImageButton imageButton = (ImageButton) _$_findCachedViewById(R.id.ib_shape_back);
        Intrinsics.checkExpressionValueIsNotNull((Object) imageButton, "ib_shape_back");
        imageButton.setVisibility(inColorMode ? 0 : 8);
        View shape_shapes_select = _$_findCachedViewById(R.id.shape_shapes_select);
        Intrinsics.checkExpressionValueIsNotNull((Object) shape_shapes_select, "shape_shapes_select");
        shape_shapes_select.setVisibility(inColorMode ? 8 : 0);
        View shape_color_select = _$_findCachedViewById(R.id.shape_color_select);
        Intrinsics.checkExpressionValueIsNotNull((Object) shape_color_select, "shape_color_select");
        if (!inColorMode) {
            i = 8;
        }
        shape_color_select.setVisibility(i);
    }

    /**
     * Returns false when the view is absent, as well as when the bottom area is not VISIBLE.
     */
    public final boolean isPanelShown() {
        FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(R.id.fl_shape_bottomView);
        if (frameLayout == null) {
            return false;
        }
        FrameLayout frameLayout2 = (FrameLayout) _$_findCachedViewById(R.id.fl_shape_bottomView);
        Intrinsics.checkExpressionValueIsNotNull((Object) frameLayout2, "fl_shape_bottomView");
        if (frameLayout2.getVisibility() == 0) {
            return true;
        }
        return false;
    }

    public final void hidePanels() {
        if (isPanelShown()) {
            RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(R.id.rl_shape_top);
            Intrinsics.checkExpressionValueIsNotNull((Object) relativeLayout, "rl_shape_top");
            relativeLayout.setVisibility(8);
            FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(R.id.fl_shape_bottomView);
            Intrinsics.checkExpressionValueIsNotNull((Object) frameLayout, "fl_shape_bottomView");
            frameLayout.setVisibility(8);
        }
    }

    /**
     * Stores the group and index, then runs one chain. It updates the fill controls for the group,
     * picks that group's id list, takes the id at index, maps it to a ShapeType and hands it to
     * the draw presenter. index must lie within the list, because ArrayList.get throws otherwise.
     */
    public final void selectShape(int group, int index) {
        this.selectedGroup = group;
        this.selectedIndex = index;
        // group -> fill controls updated -> shape list -> drawable id -> shape type -> presenter
        Observable.just(Integer.valueOf(group)).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                int planeGroup = access$getPlaneIndex$p(ShapeSelectFragment.this);
                // Plane shapes take their fill from the toggle. The fill tab decides whether the
                // picker shows the stored fill colour.
                if (it.intValue() == planeGroup) {
                    PenSettings settings = PenSettings.Companion.getInstance();
                    ImageButton isFillButton = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton, "btn_shape_isfill");
                    settings.setSettingEnabled(isFillButton.isSelected());
                    Button fillButton = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
                    Intrinsics.checkExpressionValueIsNotNull((Object) fillButton, "btn_shape_fill");
                    if (!fillButton.isSelected()) {
                        Button boardButton = (Button) _$_findCachedViewById(R.id.btn_shape_board);
                        Intrinsics.checkExpressionValueIsNotNull((Object) boardButton, "btn_shape_board");
                        boardButton.setSelected(true);
                        Button fillButton2 = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
                        Intrinsics.checkExpressionValueIsNotNull((Object) fillButton2, "btn_shape_fill");
                        fillButton2.setSelected(false);
                        ((ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color)).setIsFill(false);
                        ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setColorIsTransparent(false);
                    } else {
                        Button boardButton = (Button) _$_findCachedViewById(R.id.btn_shape_board);
                        Intrinsics.checkExpressionValueIsNotNull((Object) boardButton, "btn_shape_board");
                        boardButton.setSelected(false);
                        Button fillButton2 = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
                        Intrinsics.checkExpressionValueIsNotNull((Object) fillButton2, "btn_shape_fill");
                        fillButton2.setSelected(true);
                        ShapeColorButton colorButton = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
                        ImageButton isFillButton2 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                        Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton2, "btn_shape_isfill");
                        colorButton.setIsFill(isFillButton2.isSelected());
                        ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setColorIsTransparent(true);
                        ColorPickerView picker = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull((Object) picker, "cp_shape_more_color");
                        picker.setColor(PenSettings.Companion.getInstance().getSettingOpacity());
                        ImageButton isFillButton3 = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                        Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton3, "btn_shape_isfill");
                        isFillButton3.setVisibility(0);
                    }
                } else {
                    // Every other group always draws unfilled and loses the fill controls.
                    PenSettings.Companion.getInstance().setSettingEnabled(false);
                    Button fillButton = (Button) _$_findCachedViewById(R.id.btn_shape_fill);
                    Intrinsics.checkExpressionValueIsNotNull((Object) fillButton, "btn_shape_fill");
                    fillButton.setVisibility(8);
                    ImageButton isFillButton = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull((Object) isFillButton, "btn_shape_isfill");
                    isFillButton.setVisibility(8);
                    ((ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color)).setIsFill(false);
                    Button boardButton = (Button) _$_findCachedViewById(R.id.btn_shape_board);
                    Intrinsics.checkExpressionValueIsNotNull((Object) boardButton, "btn_shape_board");
                    boardButton.setSelected(true);
                    ((ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color)).setColorIsTransparent(false);
                }
                return it;
            }
        }).map(new Function<Integer, ArrayList<Integer>>() {
            @Override
            public ArrayList<Integer> apply(Integer it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                int lineGroup = access$getLineIndex$p(ShapeSelectFragment.this);
                ArrayList<Integer> list;
                if (it.intValue() == lineGroup) {
                    list = access$getLineShapeIds$p(ShapeSelectFragment.this);
                } else {
                    int solidGroup = access$getSolidIndex$p(ShapeSelectFragment.this);
                    // Any group other than line or solid, including unknown values, resolves to
                    // the plane list.
                    list = it.intValue() == solidGroup ? access$getSolidShapeIds$p(ShapeSelectFragment.this) : access$getPlaneShapeIds$p(ShapeSelectFragment.this);
                }
                return list;
            }
        }).map(new ShapeIdAtIndex(index)).map(ShapeTypeMapper.INSTANCE).subscribe(ShapeTypeApplier.INSTANCE);
    }

    /**
     * Pushes a pen's stored width, colour and fill into the controls. When the plane adapter's
     * selection is -1 (no plane shape chosen), the colour button shows fill 0 and the picker shows
     * the stroke colour. Otherwise fill and the fill toggle are restored, and the picker shows the
     * fill colour unless the board tab is selected. A missing plane adapter takes the second path.
     */
    private final void applyStyleValues(int penColor, float width, int fillColor, boolean enablePaint) {
        ((PaintWidthView) _$_findCachedViewById(R.id.pw_shape_width)).setPaintWidth(width);
        PaintWidthView pw_shape_width = (PaintWidthView) _$_findCachedViewById(R.id.pw_shape_width);
        Intrinsics.checkExpressionValueIsNotNull((Object) pw_shape_width, "pw_shape_width");
        pw_shape_width.setColor(penColor);
        ColorAdapter colorAdapter = this.planeAdapter;
        Integer selected;
        if (colorAdapter != null) {
            selected = colorAdapter.getSelectedColor();
        } else {
            selected = null;
        }
        if (selected == null || selected.intValue() != -1) {
            ShapeColorButton sc_board_fill_color = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
            Intrinsics.checkExpressionValueIsNotNull((Object) sc_board_fill_color, "sc_board_fill_color");
            sc_board_fill_color.setFillColor(fillColor);
            ShapeColorButton sc_board_fill_color2 = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
            Intrinsics.checkExpressionValueIsNotNull((Object) sc_board_fill_color2, "sc_board_fill_color");
            sc_board_fill_color2.setBoardColor(penColor);
            ImageButton btn_shape_isfill = (ImageButton) _$_findCachedViewById(R.id.btn_shape_isfill);
            Intrinsics.checkExpressionValueIsNotNull((Object) btn_shape_isfill, "btn_shape_isfill");
            btn_shape_isfill.setSelected(enablePaint);
            ColorPickerView cp_shape_more_color = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
            Intrinsics.checkExpressionValueIsNotNull((Object) cp_shape_more_color, "cp_shape_more_color");
            Button btn_shape_board = (Button) _$_findCachedViewById(R.id.btn_shape_board);
            Intrinsics.checkExpressionValueIsNotNull((Object) btn_shape_board, "btn_shape_board");
            cp_shape_more_color.setColor(!btn_shape_board.isSelected() ? fillColor : penColor);
            return;
        }
        ShapeColorButton sc_board_fill_color3 = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
        Intrinsics.checkExpressionValueIsNotNull((Object) sc_board_fill_color3, "sc_board_fill_color");
        sc_board_fill_color3.setFillColor(0);
        ShapeColorButton sc_board_fill_color4 = (ShapeColorButton) _$_findCachedViewById(R.id.sc_board_fill_color);
        Intrinsics.checkExpressionValueIsNotNull((Object) sc_board_fill_color4, "sc_board_fill_color");
        sc_board_fill_color4.setBoardColor(penColor);
        ColorPickerView cp_shape_more_color2 = (ColorPickerView) _$_findCachedViewById(R.id.cp_shape_more_color);
        Intrinsics.checkExpressionValueIsNotNull((Object) cp_shape_more_color2, "cp_shape_more_color");
        cp_shape_more_color2.setColor(penColor);
    }

    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cache drops references to the destroyed hierarchy, so a recreated view is
        // looked up fresh.
        _$_clearFindViewByIdCache();
    }

    /**
     * Each group holds nine drawable ids. Their order is the grid order and the position passed to
     * selectShape, and every id needs a branch in ShapeTypeMapper.
     */
    public ShapeSelectFragment() {
        ArrayList<Integer> mutableListOf = CollectionsKt.arrayListOf(Integer.valueOf((int) R.drawable.selector_main_shape_line), Integer.valueOf((int) R.drawable.selector_shape_line_doted), Integer.valueOf((int) R.drawable.selector_shape_line_wave), Integer.valueOf((int) R.drawable.selector_shape_line_arrowstraight), Integer.valueOf((int) R.drawable.selector_shape_line_arrowdoted), Integer.valueOf((int) R.drawable.selector_shape_line_doublearrow), Integer.valueOf((int) R.drawable.selector_shape_line_doteddoublearrow), Integer.valueOf((int) R.drawable.selector_shape_line_customarrow), Integer.valueOf((int) R.drawable.selector_shape_line_customdoted));
        this.lineShapeIds = mutableListOf;
        ArrayList<Integer> mutableListOf2 = CollectionsKt.arrayListOf(Integer.valueOf((int) R.drawable.selector_shape_plane_rectangle), Integer.valueOf((int) R.drawable.selector_shape_plane_circle), Integer.valueOf((int) R.drawable.selector_shape_plane_isoscelesriangel), Integer.valueOf((int) R.drawable.selector_shape_plane_triangle), Integer.valueOf((int) R.drawable.selector_shape_plane_star), Integer.valueOf((int) R.drawable.selector_shape_plane_hexagon), Integer.valueOf((int) R.drawable.selector_shape_plane_pentagon), Integer.valueOf((int) R.drawable.selector_shape_plane_ovale), Integer.valueOf((int) R.drawable.selector_shape_plane_parallelogram));
        this.planeShapeIds = mutableListOf2;
        this.solidIndex = 3;
        ArrayList<Integer> mutableListOf3 = CollectionsKt.arrayListOf(Integer.valueOf((int) R.drawable.selector_shape_solid_cuboid), Integer.valueOf((int) R.drawable.selector_shape_solid_sphere), Integer.valueOf((int) R.drawable.selector_shape_solid_cone), Integer.valueOf((int) R.drawable.selector_shape_solid_cylinder), Integer.valueOf((int) R.drawable.selector_shape_solid_dihedra), Integer.valueOf((int) R.drawable.selector_shape_solid_hemisphere), Integer.valueOf((int) R.drawable.selector_shape_solid_roundtable), Integer.valueOf((int) R.drawable.selector_shape_solid_tetrahedron), Integer.valueOf((int) R.drawable.selector_shape_solid_trihenral));
        this.solidShapeIds = mutableListOf3;
    }

    /**
     * The accessors below forward to private members for the listener classes.
     */
    public static final /* synthetic */ float access$getDownX$p(ShapeSelectFragment $this) {
        return $this.downX;
    }

    public static final /* synthetic */ void access$setDownX$p(ShapeSelectFragment $this, float f) {
        $this.downX = f;
    }

    public static final /* synthetic */ float access$getDownY$p(ShapeSelectFragment $this) {
        return $this.downY;
    }

    public static final /* synthetic */ void access$setDownY$p(ShapeSelectFragment $this, float f) {
        $this.downY = f;
    }

    public static final /* synthetic */ void access$applyStyle(ShapeSelectFragment $this, int penColor, float width, int fillColor, boolean enablePaint) {
        $this.applyStyleValues(penColor, width, fillColor, enablePaint);
    }

    public static final /* synthetic */ void access$toggleModeLayout(ShapeSelectFragment $this, boolean inColorMode) {
        $this.toggleModeVisibility(inColorMode);
    }

    public static final /* synthetic */ void access$updateFillButtons(ShapeSelectFragment $this, boolean linkedClosedFigure) {
        $this.updateFillButtonsState(linkedClosedFigure);
    }

    public static final /* synthetic */ ColorAdapter access$getLineAdapter2$p(ShapeSelectFragment $this) {
        return $this.lineAdapter2;
    }

    public static final /* synthetic */ ColorAdapter access$getPlaneAdapter$p(ShapeSelectFragment $this) {
        return $this.planeAdapter;
    }

    public static final /* synthetic */ ColorAdapter access$getSolidAdapter$p(ShapeSelectFragment $this) {
        return $this.solidAdapter;
    }

    public static final /* synthetic */ ArrayList access$getLineShapeIds$p(ShapeSelectFragment $this) {
        return $this.lineShapeIds;
    }

    public static final /* synthetic */ ArrayList access$getPlaneShapeIds$p(ShapeSelectFragment $this) {
        return $this.planeShapeIds;
    }

    public static final /* synthetic */ ArrayList access$getSolidShapeIds$p(ShapeSelectFragment $this) {
        return $this.solidShapeIds;
    }

    public static final /* synthetic */ List access$getPages$p(ShapeSelectFragment $this) {
        return $this.pages;
    }

    public static final /* synthetic */ int access$getLineIndex$p(ShapeSelectFragment $this) {
        return $this.lineIndex;
    }

    public static final /* synthetic */ int access$getPlaneIndex$p(ShapeSelectFragment $this) {
        return $this.planeIndex;
    }

    public static final /* synthetic */ int access$getSolidIndex$p(ShapeSelectFragment $this) {
        return $this.solidIndex;
    }
}
