/*
 * Drives a floating shape-picker panel: three looping pages of shape icons (lines, planes, solids)
 * in four-column grids, a page indicator, stroke-width and colour controls, and drag handling for
 * both the open panel and its collapsed tag button. A shape click clears the other pages'
 * selection, tells the FragmentCallback which icon to show, adjusts the fill controls and calls
 * selectShape, which turns the group and index into a drawable id and then into a ShapeType for
 * the board's draw presenter. The board, fill and is-fill buttons hold selected states that the
 * colour picker and PenSettings follow, so every handler re-reads them through findCachedView.
 * setupControls must run only after the fragment's view exists, because every lookup goes through
 * getView.
 */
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
import com.soldevan.uboardmate.view.adapter.BaseRecyclerAdapter;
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

public final class ShapeSelectFragment extends BaseFragment {
    /**
     * Group ids passed to selectShape: 1 for lines and 2 for planes; the solid id lives in
     * solidIndex, which the constructor sets to 3. Only the plane group keeps the fill controls.
     */
    private final int lineIndex = 1;
    private final int planeIndex = 2;
    /**
     * Starts at the line group, matching the line adapter being preselected at position 0 in
     * setupPagers; selectedIndex likewise defaults to 0.
     */
    private int selectedGroup = 1;
    private int selectedIndex;
    /**
     * Receives icon, position and bounds requests; every call site checks it for null, so the
     * fragment still works with no callback set.
     */
    private FragmentCallback listener;
    /**
     * Holds the line, plane and solid page views in that order; its size is the modulus that turns
     * the looping pager's large positions into a page index of 0 to 2.
     */
    private List<View> pages = new ArrayList();
    /**
     * Touch offset inside the root layout, recorded on ACTION_DOWN while the panel is open; later
     * MOVE events subtract it from raw screen coordinates.
     */
    private float downX;
    private float downY;
    private ColorAdapter lineAdapter;
    private ColorAdapter planeAdapter;
    private ColorAdapter solidAdapter;
    /**
     * Drawable ids shown on each page, in display order; a click position indexes straight into
     * the matching list, and ShapeTypeMapper turns the id into a ShapeType.
     */
    private final ArrayList<Integer> lineShapeIds;
    private final ArrayList<Integer> planeShapeIds;
    private final ArrayList<Integer> solidShapeIds;
    /**
     * Group id for solids; unlike the other two group ids it is not final and gets its value, 3,
     * in the constructor.
     */
    private int solidIndex;
    /**
     * Lazily created map from view id to the view found in the current layout, filled by
     * findCachedView and emptied in onDestroyView.
     */
    private HashMap viewCache;

    public final void setListener(FragmentCallback fragmentCallback) {
        this.listener = fragmentCallback;
    }

    public final FragmentCallback getListener() {
        return this.listener;
    }

    /**
     * Return the group and index most recently passed to selectShape.
     */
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
        // A null inflater throws NullPointerException here, before inflate is reached.
        if (inflater == null) {
            Intrinsics.throwNpe();
        }
        // Inflates with no parent, so the layout params declared on the root element are not
        // applied; getLayoutId names the same layout.
        return inflater.inflate(R.layout.fragment_shape_select, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All controls are wired here rather than in onCreateView because findCachedView needs
        // getView, which is only set once onCreateView has returned.
        setupControls();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reloads the heading text after a configuration change, since the layout is not inflated
        // again.
        TextView textView = (TextView) findCachedView(R.id.tv_shape_text);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_shape_text");
        textView.setText(DimenUtils.INSTANCE.getString(R.string.shape_menu_tv));
    }

    private final void setupControls() {
        ShapeColorButton shapeColorButton = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
        Intrinsics.checkExpressionValueIsNotNull(shapeColorButton, "sc_board_fill_color");
        // Every clickable control goes through the shared click throttle; its result is checked
        // for null before subscribing, and each Disposable is handed to addDisposable.
        Observable throttleClicks = RxViewThrottle.getInstance().throttleClicks(shapeColorButton);
        if (throttleClicks == null) {
            Intrinsics.throwNpe();
        }
        Disposable btnShapeColorDis = throttleClicks.subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                // Opens the colour page, then loads the picker with the colour being edited: the
                // board colour in board mode, the fill colour when is-fill is on, otherwise -1
                // with the picker shown as transparent.
                ShapeSelectFragment.this.toggleModeVisibility(true);
                Button boardButton = (Button) findCachedView(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull(boardButton, "btn_shape_board");
                if (boardButton.isSelected()) {
                    ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setColorIsTransparent(false);
                    ColorPickerView picker = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
                    Intrinsics.checkExpressionValueIsNotNull(picker, "cp_shape_more_color");
                    ShapeColorButton colorButton = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                    Intrinsics.checkExpressionValueIsNotNull(colorButton, "sc_board_fill_color");
                    picker.setColor(colorButton.getBoardColor());
                } else {
                    ColorPickerView picker = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
                    ImageButton isFillButton = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull(isFillButton, "btn_shape_isfill");
                    // Outside board mode, transparency mirrors the is-fill toggle: with fill off
                    // the picker shows as transparent.
                    picker.setColorIsTransparent(!isFillButton.isSelected());
                    ImageButton isFillButton2 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull(isFillButton2, "btn_shape_isfill");
                    if (isFillButton2.isSelected()) {
                        ColorPickerView picker2 = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull(picker2, "cp_shape_more_color");
                        ShapeColorButton colorButton = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                        Intrinsics.checkExpressionValueIsNotNull(colorButton, "sc_board_fill_color");
                        picker2.setColor(colorButton.getFillColor());
                    } else {
                        ColorPickerView picker2 = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull(picker2, "cp_shape_more_color");
                        picker2.setColor(-1);
                    }
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(btnShapeColorDis, "btnShapeColorDis");
        addDisposable(btnShapeColorDis);
        ImageButton imageButton = (ImageButton) findCachedView(R.id.ib_shape_back);
        Intrinsics.checkExpressionValueIsNotNull(imageButton, "ib_shape_back");
        Observable throttleClicks2 = RxViewThrottle.getInstance().throttleClicks(imageButton);
        if (throttleClicks2 == null) {
            Intrinsics.throwNpe();
        }
        // The back button returns from the colour page to the shape grid.
        Disposable ibColorBackDis = throttleClicks2.subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                ShapeSelectFragment.this.toggleModeVisibility(false);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(ibColorBackDis, "ibColorBackDis");
        addDisposable(ibColorBackDis);
        ((PaintWidthView) findCachedView(R.id.pw_shape_width)).setOnWidthChangeListener(StrokeWidthListener.INSTANCE);
        // Fill buttons are wired before the pagers, whose click handlers later read and change
        // these buttons' states.
        setupFillButtons();
        setupPagers();
        // This listener returns true for every event, including ACTION_DOWN, so the root keeps
        // receiving the move events of the same gesture.
        LinearLayout llRoot = (LinearLayout) findCachedView(R.id.ll_shape_color_root);
        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                // Two drag modes share this listener: with the panel open the whole panel follows
                // the finger, with it closed the tag button is moved and the callback clamps its
                // position.
                if (ShapeSelectFragment.this.isPanelShown()) {
                    // Panel open: drag the whole panel
                    Intrinsics.checkExpressionValueIsNotNull(event, "event");
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action == MotionEvent.ACTION_MOVE) {
                            // Example: a DOWN at local (40, 10) and then a MOVE at raw (500, 300)
                            // request position (460, 290), so the grabbed point stays under the
                            // finger. UP and CANCEL are ignored in this mode.
                            float rawX = event.getRawX();
                            float rawY = event.getRawY();
                            FragmentCallback callback = ShapeSelectFragment.this.getListener();
                            if (callback != null) {
                                callback.setFloatingPosition(rawX - ShapeSelectFragment.this.downX, rawY - ShapeSelectFragment.this.downY);
                            }
                        }
                    } else {
                        ShapeSelectFragment.this.downX = event.getX();
                        ShapeSelectFragment.this.downY = event.getY();
                    }
                } else {
                    // Panel closed: drag the tag button
                    Intrinsics.checkExpressionValueIsNotNull(event, "event");
                    // Every non-DOWN event, UP and CANCEL included, re-centres the tag on the raw
                    // touch point: half the measured height comes off x and half the measured
                    // width off y, both by integer division, so a 45-pixel side gives 22.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        ImageButton tagButton = (ImageButton) findCachedView(R.id.ib_shape_tag);
                        Intrinsics.checkExpressionValueIsNotNull(tagButton, "ib_shape_tag");
                        int measuredHeight = tagButton.getMeasuredHeight();
                        ImageButton tagButton2 = (ImageButton) findCachedView(R.id.ib_shape_tag);
                        Intrinsics.checkExpressionValueIsNotNull(tagButton2, "ib_shape_tag");
                        int measuredWidth = tagButton2.getMeasuredWidth();
                        FragmentCallback callback = ShapeSelectFragment.this.getListener();
                        if (callback != null) {
                            float x = event.getRawX() - measuredHeight / 2;
                            float y = event.getRawY() - measuredWidth / 2;
                            ImageButton tagButton3 = (ImageButton) findCachedView(R.id.ib_shape_tag);
                            Intrinsics.checkExpressionValueIsNotNull(tagButton3, "ib_shape_tag");
                            float width = tagButton3.getWidth();
                            ImageButton tagButton4 = (ImageButton) findCachedView(R.id.ib_shape_tag);
                            Intrinsics.checkExpressionValueIsNotNull(tagButton4, "ib_shape_tag");
                            // The clamp gets the tag's laid-out width and height, not its measured
                            // size.
                            callback.clampFloatingPosition(x, y, width, tagButton4.getHeight());
                        }
                    }
                }
                return true;
            }
        });
        // Taps and drags on the collapsed tag go through a GestureDetector; GestureListener turns
        // them into the onTap and onMove calls below.
        GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureListener(new GestureListener.GestureCallback() {
            @Override
            public void onTap(MotionEvent downEvent, MotionEvent upEvent) {
                Intrinsics.checkParameterIsNotNull(downEvent, "downEvent");
                Intrinsics.checkParameterIsNotNull(upEvent, "upEvent");
                // A tap reloads the style controls for the active pen: with stylus mode on,
                // FINEPEN is chosen only when both the down and the up event pass isFineTouch with
                // argument 0, otherwise NORMALPEN; applyStyleValues then fills the controls from
                // that pen's colour, width, opacity and enabled flag.
                PenSettings settings = PenSettings.Companion.getInstance();
                if (AppPrefs.StylusStateHolder.isEnabled()) {
                    if (PenSettings.Companion.getInstance().isFineTouch(downEvent, 0)
                            && PenSettings.Companion.getInstance().isFineTouch(upEvent, 0)) {
                        settings.setSettingPenType(PenBase.PenType.FINEPEN);
                        ShapeSelectFragment.this.applyStyleValues(settings.getFineHighlightColor(), settings.getFineHighlightWidth(), settings.getFineOpacity(), settings.isFineEnabled());
                    } else {
                        settings.setSettingPenType(PenBase.PenType.NORMALPEN);
                        ShapeSelectFragment.this.applyStyleValues(settings.getNormalHighlightColor(), settings.getNormalHighlightWidth(), settings.getNormalOpacity(), settings.isNormalEnabled());
                    }
                } else {
                    settings.setSettingPenType(PenBase.PenType.NORMALPEN);
                    ShapeSelectFragment.this.applyStyleValues(settings.getNormalHighlightColor(), settings.getNormalHighlightWidth(), settings.getNormalOpacity(), settings.isNormalEnabled());
                }
                // After the style refresh the tap toggles the panel: it hides the top and bottom
                // parts if they are shown, otherwise showPanels opens them.
                if (ShapeSelectFragment.this.isPanelShown()) {
                    RelativeLayout relativeLayout = (RelativeLayout) findCachedView(R.id.rl_shape_top);
                    Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "rl_shape_top");
                    relativeLayout.setVisibility(View.GONE);
                    FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.fl_shape_bottomView);
                    Intrinsics.checkExpressionValueIsNotNull(frameLayout, "fl_shape_bottomView");
                    frameLayout.setVisibility(View.GONE);
                } else {
                    ShapeSelectFragment.this.showPanels();
                }
            }

            @Override
            public void onMove(float x, float y) {
                // Dragging the tag does nothing while the panel is open; the root listener moves
                // the whole panel in that state.
                if (ShapeSelectFragment.this.isPanelShown()) {
                    return;
                }
                ImageButton tagButton = (ImageButton) findCachedView(R.id.ib_shape_tag);
                Intrinsics.checkExpressionValueIsNotNull(tagButton, "ib_shape_tag");
                int measuredHeight = tagButton.getMeasuredHeight();
                ImageButton tagButton2 = (ImageButton) findCachedView(R.id.ib_shape_tag);
                Intrinsics.checkExpressionValueIsNotNull(tagButton2, "ib_shape_tag");
                int measuredWidth = tagButton2.getMeasuredWidth();
                FragmentCallback callback = ShapeSelectFragment.this.getListener();
                if (callback != null) {
                    // Unlike the root listener, these halves are float divisions, so a 45-pixel
                    // side gives 22.5.
                    float half = 2;
                    ImageButton tagButton3 = (ImageButton) findCachedView(R.id.ib_shape_tag);
                    Intrinsics.checkExpressionValueIsNotNull(tagButton3, "ib_shape_tag");
                    float width = tagButton3.getWidth();
                    ImageButton tagButton4 = (ImageButton) findCachedView(R.id.ib_shape_tag);
                    Intrinsics.checkExpressionValueIsNotNull(tagButton4, "ib_shape_tag");
                    callback.clampFloatingPosition(x - measuredHeight / half, y - measuredWidth / half, width, tagButton4.getHeight());
                }
            }
        }));
        ((ImageButton) findCachedView(R.id.ib_shape_tag)).setOnTouchListener(new GestureTouchListener(gestureDetector));
    }

    /**
     * Asks the callback to keep the shape in bounds before making the top and bottom parts
     * visible; with no callback the parts are simply shown.
     */
    public final void showPanels() {
        final FragmentCallback fragmentCallback = this.listener;
        if (fragmentCallback != null) {
            fragmentCallback.keepShapeInBounds();
        }
        RelativeLayout relativeLayout = (RelativeLayout) findCachedView(R.id.rl_shape_top);
        Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "rl_shape_top");
        relativeLayout.setVisibility(View.VISIBLE);
        FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.fl_shape_bottomView);
        Intrinsics.checkExpressionValueIsNotNull(frameLayout, "fl_shape_bottomView");
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the linked fill controls: board selects board-colour editing and hides the is-fill
     * toggle, fill selects fill editing and shows it, and is-fill switches filling on or off.
     * Board and fill act like radio buttons, because each filter drops clicks while that button is
     * already selected and each handler selects itself and clears the other. Also wires the colour
     * picker and the width step buttons.
     */
    private final void setupFillButtons() {
        Button button = (Button) findCachedView(R.id.btn_shape_board);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_shape_board");
        Observable throttleClicks = RxViewThrottle.getInstance().throttleClicks(button);
        if (throttleClicks == null) {
            Intrinsics.throwNpe();
        }
        Disposable boardDis = throttleClicks.filter(new Predicate<Object>() {
            @Override
            public final boolean test(Object it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                Button boardButton = (Button) findCachedView(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull(boardButton, "btn_shape_board");
                return !boardButton.isSelected();
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                // Board mode hides the is-fill toggle but keeps the pen's enabled flag equal to
                // the toggle's current selection.
                ImageButton isFillButton = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull(isFillButton, "btn_shape_isfill");
                isFillButton.setVisibility(View.GONE);
                ImageButton isFillButton2 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull(isFillButton2, "btn_shape_isfill");
                if (isFillButton2.isSelected()) {
                    PenSettings.Companion.getInstance().setSettingEnabled(true);
                } else {
                    PenSettings.Companion.getInstance().setSettingEnabled(false);
                }
                Button boardButton = (Button) findCachedView(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull(boardButton, "btn_shape_board");
                Button boardButton2 = (Button) findCachedView(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull(boardButton2, "btn_shape_board");
                // The filter let this click through only while board was unselected, so this flip
                // always selects it.
                boardButton.setSelected(!boardButton2.isSelected());
                Button fillButton = (Button) findCachedView(R.id.btn_shape_fill);
                Intrinsics.checkExpressionValueIsNotNull(fillButton, "btn_shape_fill");
                fillButton.setSelected(false);
                ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setColorIsTransparent(false);
                ColorPickerView picker = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
                Intrinsics.checkExpressionValueIsNotNull(picker, "cp_shape_more_color");
                ShapeColorButton colorButton = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                Intrinsics.checkExpressionValueIsNotNull(colorButton, "sc_board_fill_color");
                picker.setColor(colorButton.getBoardColor());
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(boardDis, "boardDis");
        addDisposable(boardDis);
        Button button2 = (Button) findCachedView(R.id.btn_shape_fill);
        Intrinsics.checkExpressionValueIsNotNull(button2, "btn_shape_fill");
        Observable throttleClicks2 = RxViewThrottle.getInstance().throttleClicks(button2);
        if (throttleClicks2 == null) {
            Intrinsics.throwNpe();
        }
        Disposable fillDis = throttleClicks2.filter(new Predicate<Object>() {
            @Override
            public final boolean test(Object it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                Button fillButton = (Button) findCachedView(R.id.btn_shape_fill);
                Intrinsics.checkExpressionValueIsNotNull(fillButton, "btn_shape_fill");
                return !fillButton.isSelected();
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                // Shows the is-fill toggle and selects fill. A setting opacity of 0 makes the
                // picker transparent with colour -1; otherwise the picker shows the fill colour
                // when is-fill is selected, or -1 and transparency when it is not.
                ImageButton isFillButton = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull(isFillButton, "btn_shape_isfill");
                boolean transparent = false;
                isFillButton.setVisibility(View.VISIBLE);
                Button fillButton = (Button) findCachedView(R.id.btn_shape_fill);
                Intrinsics.checkExpressionValueIsNotNull(fillButton, "btn_shape_fill");
                Button fillButton2 = (Button) findCachedView(R.id.btn_shape_fill);
                Intrinsics.checkExpressionValueIsNotNull(fillButton2, "btn_shape_fill");
                fillButton.setSelected(!fillButton2.isSelected());
                Button boardButton = (Button) findCachedView(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull(boardButton, "btn_shape_board");
                boardButton.setSelected(false);
                // Example: an opacity of 0 sets transparent to true, so the else branch below sets
                // the colour to -1.
                if (PenSettings.Companion.getInstance().getSettingOpacity() == 0) {
                    transparent = true;
                }
                ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setColorIsTransparent(transparent);
                if (!transparent) {
                    ColorPickerView picker = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
                    Intrinsics.checkExpressionValueIsNotNull(picker, "cp_shape_more_color");
                    ShapeColorButton colorButton = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                    Intrinsics.checkExpressionValueIsNotNull(colorButton, "sc_board_fill_color");
                    picker.setColor(colorButton.getFillColor());
                    ImageButton isFillButton2 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull(isFillButton2, "btn_shape_isfill");
                    if (isFillButton2.isSelected()) {
                        ColorPickerView picker2 = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull(picker2, "cp_shape_more_color");
                        ShapeColorButton colorButton2 = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                        Intrinsics.checkExpressionValueIsNotNull(colorButton2, "sc_board_fill_color");
                        picker2.setColor(colorButton2.getFillColor());
                    } else {
                        ColorPickerView picker2 = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull(picker2, "cp_shape_more_color");
                        picker2.setColor(-1);
                        ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setColorIsTransparent(true);
                    }
                } else {
                    ColorPickerView picker = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
                    Intrinsics.checkExpressionValueIsNotNull(picker, "cp_shape_more_color");
                    picker.setColor(-1);
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(fillDis, "fillDis");
        addDisposable(fillDis);
        ImageButton imageButton = (ImageButton) findCachedView(R.id.btn_shape_isfill);
        Intrinsics.checkExpressionValueIsNotNull(imageButton, "btn_shape_isfill");
        Observable throttleClicks3 = RxViewThrottle.getInstance().throttleClicks(imageButton);
        if (throttleClicks3 == null) {
            Intrinsics.throwNpe();
        }
        Disposable isFillDis = throttleClicks3.subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                // Flips is-fill and mirrors it into PenSettings and the colour button. Turning it
                // on loads the fill colour into the picker when the setting opacity is non-zero,
                // and -1 when it is 0; turning it off makes the width preview show the board
                // colour.
                ImageButton isFillButton = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull(isFillButton, "btn_shape_isfill");
                ImageButton isFillButton2 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull(isFillButton2, "btn_shape_isfill");
                isFillButton.setSelected(!isFillButton2.isSelected());
                ImageButton isFillButton3 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull(isFillButton3, "btn_shape_isfill");
                if (isFillButton3.isSelected()) {
                    PenSettings.Companion.getInstance().setSettingEnabled(true);
                    ((ShapeColorButton) findCachedView(R.id.sc_board_fill_color)).setIsFill(true);
                    if (PenSettings.Companion.getInstance().getSettingOpacity() != 0) {
                        ColorPickerView picker = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull(picker, "cp_shape_more_color");
                        ShapeColorButton colorButton = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                        Intrinsics.checkExpressionValueIsNotNull(colorButton, "sc_board_fill_color");
                        picker.setColor(colorButton.getFillColor());
                        ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setColorIsTransparent(false);
                    } else {
                        ColorPickerView picker = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull(picker, "cp_shape_more_color");
                        picker.setColor(-1);
                    }
                } else {
                    PenSettings.Companion.getInstance().setSettingEnabled(false);
                    ((ShapeColorButton) findCachedView(R.id.sc_board_fill_color)).setIsFill(false);
                    ShapeColorButton colorButton = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                    Intrinsics.checkExpressionValueIsNotNull(colorButton, "sc_board_fill_color");
                    ShapeColorButton colorButton2 = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                    Intrinsics.checkExpressionValueIsNotNull(colorButton2, "sc_board_fill_color");
                    colorButton.setBoardColor(colorButton2.getBoardColor());
                    PaintWidthView widthView = (PaintWidthView) findCachedView(R.id.pw_shape_width);
                    Intrinsics.checkExpressionValueIsNotNull(widthView, "pw_shape_width");
                    ShapeColorButton colorButton3 = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                    Intrinsics.checkExpressionValueIsNotNull(colorButton3, "sc_board_fill_color");
                    widthView.setColor(colorButton3.getBoardColor());
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(isFillDis, "isFillDis");
        addDisposable(isFillDis);
        ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setOnColorChangeListener(new ColorPickerView.ColorChangeListener() {
            // In board mode a picked colour becomes the board colour, the pen highlight colour and
            // the width preview colour. Otherwise it becomes the fill colour only while is-fill is
            // selected; colours picked with is-fill off are dropped.
            @Override
            public void onColorChanged(int color) {
                Button boardButton = (Button) findCachedView(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull(boardButton, "btn_shape_board");
                if (boardButton.isSelected()) {
                    ShapeColorButton colorButton = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                    Intrinsics.checkExpressionValueIsNotNull(colorButton, "sc_board_fill_color");
                    colorButton.setBoardColor(color);
                    PenSettings.Companion.getInstance().setHighlightColor(color);
                    PaintWidthView widthView = (PaintWidthView) findCachedView(R.id.pw_shape_width);
                    Intrinsics.checkExpressionValueIsNotNull(widthView, "pw_shape_width");
                    widthView.setColor(color);
                    ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setColorIsTransparent(false);
                } else {
                    ImageButton isFillButton = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull(isFillButton, "btn_shape_isfill");
                    if (isFillButton.isSelected()) {
                        ShapeColorButton colorButton = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                        Intrinsics.checkExpressionValueIsNotNull(colorButton, "sc_board_fill_color");
                        colorButton.setFillColor(color);
                        // setSettingEnabled is called on the object that setOpacity returns.
                        PenSettings.Companion.getInstance().setOpacity(color).setSettingEnabled(true);
                        ImageButton isFillButton2 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                        Intrinsics.checkExpressionValueIsNotNull(isFillButton2, "btn_shape_isfill");
                        isFillButton2.setSelected(true);
                    }
                }
            }

            @Override
            public void onTouch(MotionEvent event) {
                ImageButton isFillButton = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull(isFillButton, "btn_shape_isfill");
                if (isFillButton.getVisibility() == View.VISIBLE) {
                    ImageButton isFillButton2 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull(isFillButton2, "btn_shape_isfill");
                    if (!isFillButton2.isSelected()) {
                        ImageButton isFillButton3 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                        Intrinsics.checkExpressionValueIsNotNull(isFillButton3, "btn_shape_isfill");
                        isFillButton3.setSelected(true);
                        PenSettings.Companion.getInstance().setSettingEnabled(true);
                        ((ShapeColorButton) findCachedView(R.id.sc_board_fill_color)).setIsFill(true);
                    }
                }
            }
        });
        Button button3 = (Button) findCachedView(R.id.btn_shape_width_decrease);
        Intrinsics.checkExpressionValueIsNotNull(button3, "btn_shape_width_decrease");
        Observable throttleClicks4 = RxViewThrottle.getInstance().throttleClicks(button3);
        if (throttleClicks4 == null) {
            Intrinsics.throwNpe();
        }
        // Both step buttons are throttled like the other controls and only call the width view's
        // step methods.
        Disposable btnDecreaseDis = throttleClicks4.subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                ((PaintWidthView) findCachedView(R.id.pw_shape_width)).decreaseWidth();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(btnDecreaseDis, "btnDecreaseDis");
        addDisposable(btnDecreaseDis);
        Button button4 = (Button) findCachedView(R.id.btn_shape_width_increase);
        Intrinsics.checkExpressionValueIsNotNull(button4, "btn_shape_width_increase");
        Observable throttleClicks5 = RxViewThrottle.getInstance().throttleClicks(button4);
        if (throttleClicks5 == null) {
            Intrinsics.throwNpe();
        }
        Disposable btnIncreaseDis = throttleClicks5.subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                ((PaintWidthView) findCachedView(R.id.pw_shape_width)).increaseWidth();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(btnIncreaseDis, "btnIncreaseDis");
        addDisposable(btnIncreaseDis);
    }

    /**
     * Builds three pages from one item layout, each with its own adapter over one id list, puts
     * them in a looping pager and builds one indicator dot per page. Only the line adapter starts
     * with a selection, position 0, which matches the default selectedGroup.
     */
    private final void setupPagers() {
        View mLineView = View.inflate(getActivity(), R.layout.shape_viewpage_item, null);
        View mPlaneView = View.inflate(getActivity(), R.layout.shape_viewpage_item, null);
        View mSolidView = View.inflate(getActivity(), R.layout.shape_viewpage_item, null);
        Activity aty = getActivity();
        Intrinsics.checkExpressionValueIsNotNull(aty, "activity");
        this.lineAdapter = new ColorAdapter(aty, this.lineShapeIds, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int position) {
                // A click on one page sets -1 in the other two adapters, so applyStyleValues can
                // tell from the plane adapter whether a plane shape is chosen. The callback gets
                // the clicked drawable id for its icon, the fill controls are updated, and
                // selectShape passes the group and position on.
                ColorAdapter plane = ShapeSelectFragment.this.planeAdapter;
                if (plane != null) {
                    plane.setSelectedColor(-1);
                }
                ColorAdapter solid = ShapeSelectFragment.this.solidAdapter;
                if (solid != null) {
                    solid.setSelectedColor(-1);
                }
                FragmentCallback callback = ShapeSelectFragment.this.getListener();
                if (callback != null) {
                    Object shapeId = ShapeSelectFragment.this.lineShapeIds.get(position);
                    Intrinsics.checkExpressionValueIsNotNull(shapeId, "mLineShapes[it]");
                    callback.setShapeIcon(((Number) shapeId).intValue());
                }
                // Lines have no fill, so the fill controls are hidden.
                ShapeSelectFragment.this.updateFillButtonsState(false);
                ShapeSelectFragment.this.selectShape(ShapeSelectFragment.this.lineIndex, position);
            }
        }, R.layout.shape_select_item);
        ColorAdapter colorAdapter = this.lineAdapter;
        if (colorAdapter != null) {
            // Line position 0 is the only initial selection; the plane and solid adapters start at
            // -1.
            colorAdapter.setSelectedColor(0);
        }
        Activity aty2 = getActivity();
        Intrinsics.checkExpressionValueIsNotNull(aty2, "activity");
        this.planeAdapter = new ColorAdapter(aty2, this.planeShapeIds, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int position) {
                ColorAdapter line = ShapeSelectFragment.this.lineAdapter;
                if (line != null) {
                    line.setSelectedColor(-1);
                }
                ColorAdapter solid = ShapeSelectFragment.this.solidAdapter;
                if (solid != null) {
                    solid.setSelectedColor(-1);
                }
                FragmentCallback callback = ShapeSelectFragment.this.getListener();
                if (callback != null) {
                    Object shapeId = ShapeSelectFragment.this.planeShapeIds.get(position);
                    Intrinsics.checkExpressionValueIsNotNull(shapeId, "mPlaneShapes[it]");
                    callback.setShapeIcon(((Number) shapeId).intValue());
                }
                // Planes are the only group that keeps the fill controls.
                ShapeSelectFragment.this.updateFillButtonsState(true);
                ShapeSelectFragment.this.selectShape(ShapeSelectFragment.this.planeIndex, position);
            }
        }, R.layout.shape_select_item);
        ColorAdapter colorAdapter2 = this.planeAdapter;
        if (colorAdapter2 != null) {
            colorAdapter2.setSelectedColor(-1);
        }
        Activity aty3 = getActivity();
        Intrinsics.checkExpressionValueIsNotNull(aty3, "activity");
        this.solidAdapter = new ColorAdapter(aty3, this.solidShapeIds, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int position) {
                ColorAdapter line = ShapeSelectFragment.this.lineAdapter;
                if (line != null) {
                    line.setSelectedColor(-1);
                }
                ColorAdapter plane = ShapeSelectFragment.this.planeAdapter;
                if (plane != null) {
                    plane.setSelectedColor(-1);
                }
                FragmentCallback callback = ShapeSelectFragment.this.getListener();
                if (callback != null) {
                    Object shapeId = ShapeSelectFragment.this.solidShapeIds.get(position);
                    Intrinsics.checkExpressionValueIsNotNull(shapeId, "mSolidShapes[it]");
                    callback.setShapeIcon(((Number) shapeId).intValue());
                }
                ShapeSelectFragment.this.updateFillButtonsState(false);
                // solidIndex holds 3, the id selectShape uses for the solid list.
                ShapeSelectFragment.this.selectShape(ShapeSelectFragment.this.solidIndex, position);
            }
        }, R.layout.shape_select_item);
        ColorAdapter colorAdapter3 = this.solidAdapter;
        if (colorAdapter3 != null) {
            colorAdapter3.setSelectedColor(-1);
        }
        Intrinsics.checkExpressionValueIsNotNull(mLineView, "mLineView");
        // The adapters were assigned just above, so these null checks never throw here.
        ColorAdapter colorAdapter4 = this.lineAdapter;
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
        // pages is a field that outlives the view, so it is cleared before refilling; the order
        // line, plane, solid decides which page each indicator dot stands for.
        this.pages.clear();
        this.pages.add(mLineView);
        this.pages.add(mPlaneView);
        this.pages.add(mSolidView);
        List<View> views = this.pages;
        LoopPagerAdapter adapter = new LoopPagerAdapter(views);
        ViewPager viewPager = (ViewPager) findCachedView(R.id.vp_shapes);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "vp_shapes");
        viewPager.setAdapter(adapter);
        ViewPager viewPager2 = (ViewPager) findCachedView(R.id.vp_shapes);
        Intrinsics.checkExpressionValueIsNotNull(viewPager2, "vp_shapes");
        // Start far from the first item so the looping pager can scroll both ways
        viewPager2.setCurrentItem(600);
        ((ViewPager) findCachedView(R.id.vp_shapes)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: position 601 gives 601 % 3 = 1, the plane page, so dot 1 gets
                // viewpage_on and dots 0 and 2 get viewpage_off.
                int current = position % ShapeSelectFragment.this.pages.size();
                LinearLayout circleRoot = (LinearLayout) findCachedView(R.id.ll_circleRoot);
                Intrinsics.checkExpressionValueIsNotNull(circleRoot, "ll_circleRoot");
                // Walks the children of the dot container rather than the page list, so each dot
                // that exists is updated.
                Iterator iterator = RangesKt.until(0, circleRoot.getChildCount()).iterator();
                while (iterator.hasNext()) {
                    int childIndex = ((IntIterator) iterator).nextInt();
                    if (current == childIndex) {
                        ((LinearLayout) findCachedView(R.id.ll_circleRoot)).getChildAt(childIndex)
                                .setBackgroundResource(R.drawable.viewpage_on);
                        continue;
                    }
                    ((LinearLayout) findCachedView(R.id.ll_circleRoot)).getChildAt(childIndex)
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
        ViewPager viewPager3 = (ViewPager) findCachedView(R.id.vp_shapes);
        Intrinsics.checkExpressionValueIsNotNull(viewPager3, "vp_shapes");
        // With item 600 and three pages, checkedId is 600 % 3 = 0, so the line page's dot starts
        // on.
        int checkedId = viewPager3.getCurrentItem() % this.pages.size();
        Activity aty4 = getActivity();
        // One params object is shared by all the dots, giving each the same size and left margin.
        CheckGroup.CircleIndicatorParams params = new CheckGroup.CircleIndicatorParams(aty4, null);
        params.width = (int) getResources().getDimension(R.dimen.x15);
        params.height = (int) getResources().getDimension(R.dimen.x15);
        params.leftMargin = (int) getResources().getDimension(R.dimen.y5);
        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.ll_circleRoot);
        // Clears whatever children the container holds, so it ends with exactly one dot per page.
        linearLayout.removeAllViews();
        // Loops from 0 to the last page index inclusive and returns after adding the last dot;
        // with no pages the last index is -1 and no dots are added.
        int index = CollectionsKt.getLastIndex(this.pages);
        if (index >= 0) {
            int i = 0;
            while (true) {
                int i2 = i;
                Activity aty5 = getActivity();
                // Each dot is a plain ImageButton whose background is the on or off drawable, with
                // bounds set to the drawable's intrinsic size.
                ImageButton imageButton = new ImageButton(aty5);
                if (checkedId == i2) {
                    Drawable drawable = getResources().getDrawable(R.drawable.viewpage_on);
                    Intrinsics.checkExpressionValueIsNotNull(drawable, "import_");
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    imageButton.setBackground(drawable);
                } else {
                    Drawable drawable2 = getResources().getDrawable(R.drawable.viewpage_off);
                    Intrinsics.checkExpressionValueIsNotNull(drawable2, "import_");
                    drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                    imageButton.setBackground(drawable2);
                }
                LinearLayout linearLayout2 = (LinearLayout) findCachedView(R.id.ll_circleRoot);
                linearLayout2.addView(imageButton, params);
                if (i2 == index) {
                    return;
                }
                i = i2 + 1;
            }
        }
    }

    /**
     * Passing true (the plane page) shows the fill button and enables board, then restores board
     * mode if is-fill is off, or fill mode with a transparent picker and a visible toggle if it is
     * on. Passing false hides fill and is-fill and leaves the colour button unfilled with an
     * opaque picker.
     */
    private final void updateFillButtonsState(boolean linkedClosedFigure) {
        if (linkedClosedFigure) {
            Button button = (Button) findCachedView(R.id.btn_shape_fill);
            Intrinsics.checkExpressionValueIsNotNull(button, "btn_shape_fill");
            button.setVisibility(View.VISIBLE);
            Button button2 = (Button) findCachedView(R.id.btn_shape_board);
            Intrinsics.checkExpressionValueIsNotNull(button2, "btn_shape_board");
            button2.setEnabled(true);
            ImageButton imageButton = (ImageButton) findCachedView(R.id.btn_shape_isfill);
            Intrinsics.checkExpressionValueIsNotNull(imageButton, "btn_shape_isfill");
            if (!imageButton.isSelected()) {
                Button button3 = (Button) findCachedView(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull(button3, "btn_shape_board");
                button3.setSelected(true);
                Button button4 = (Button) findCachedView(R.id.btn_shape_fill);
                Intrinsics.checkExpressionValueIsNotNull(button4, "btn_shape_fill");
                button4.setSelected(false);
                ((ShapeColorButton) findCachedView(R.id.sc_board_fill_color)).setIsFill(false);
                ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setColorIsTransparent(false);
            } else {
                Button button5 = (Button) findCachedView(R.id.btn_shape_board);
                Intrinsics.checkExpressionValueIsNotNull(button5, "btn_shape_board");
                button5.setSelected(false);
                Button button6 = (Button) findCachedView(R.id.btn_shape_fill);
                Intrinsics.checkExpressionValueIsNotNull(button6, "btn_shape_fill");
                button6.setSelected(true);
                ShapeColorButton shapeColorButton = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                ImageButton imageButton2 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull(imageButton2, "btn_shape_isfill");
                shapeColorButton.setIsFill(imageButton2.isSelected());
                ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setColorIsTransparent(true);
                ImageButton imageButton3 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                Intrinsics.checkExpressionValueIsNotNull(imageButton3, "btn_shape_isfill");
                imageButton3.setVisibility(View.VISIBLE);
            }
            ShapeColorButton shapeColorButton2 = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
            ImageButton imageButton4 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
            Intrinsics.checkExpressionValueIsNotNull(imageButton4, "btn_shape_isfill");
            shapeColorButton2.setIsFill(imageButton4.isSelected());
            return;
        }
        Button button7 = (Button) findCachedView(R.id.btn_shape_fill);
        Intrinsics.checkExpressionValueIsNotNull(button7, "btn_shape_fill");
        button7.setVisibility(View.GONE);
        ImageButton imageButton5 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
        Intrinsics.checkExpressionValueIsNotNull(imageButton5, "btn_shape_isfill");
        imageButton5.setVisibility(View.GONE);
        ((ShapeColorButton) findCachedView(R.id.sc_board_fill_color)).setIsFill(false);
        ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setColorIsTransparent(false);
    }

    /**
     * Gives a page's RecyclerView its own four-column vertical grid, a spacing decoration and the
     * adapter; each page is inflated fresh, so the decoration is added once per list.
     */
    private final void bindRecycler(View page, ColorAdapter adapter) {
        Activity instance = getActivity();
        Context context = instance;
        RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_shapes);
        final GridLayoutManager glManager = new GridLayoutManager(context, 4);
        glManager.setOrientation(GridLayoutManager.VERTICAL);
        Intrinsics.checkExpressionValueIsNotNull(rv, "rv");
        rv.setLayoutManager(glManager);
        rv.addItemDecoration(new GridSpacingItemDecoration(6, 6, 6, 6));
        rv.setAdapter(adapter);
    }

    /**
     * Passing true shows the colour page and the back button and hides the shape grid and the
     * colour button; false does the reverse. The two pages always get opposite visibility.
     */
    private final void toggleModeVisibility(boolean inColorMode) {
        int i = View.VISIBLE;
        ShapeColorButton shapeColorButton = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
        Intrinsics.checkExpressionValueIsNotNull(shapeColorButton, "sc_board_fill_color");
        shapeColorButton.setVisibility(inColorMode ? View.GONE : View.VISIBLE);
        ImageButton imageButton = (ImageButton) findCachedView(R.id.ib_shape_back);
        Intrinsics.checkExpressionValueIsNotNull(imageButton, "ib_shape_back");
        imageButton.setVisibility(inColorMode ? View.VISIBLE : View.GONE);
        View shape_shapes_select = findCachedView(R.id.shape_shapes_select);
        Intrinsics.checkExpressionValueIsNotNull(shape_shapes_select, "shape_shapes_select");
        shape_shapes_select.setVisibility(inColorMode ? View.GONE : View.VISIBLE);
        View shape_color_select = findCachedView(R.id.shape_color_select);
        Intrinsics.checkExpressionValueIsNotNull(shape_color_select, "shape_color_select");
        if (!inColorMode) {
            i = View.GONE;
        }
        shape_color_select.setVisibility(i);
    }

    /**
     * The bottom part's visibility is the only sign of whether the panel is open; a missing view,
     * before the layout exists or after it is destroyed, counts as closed.
     */
    public final boolean isPanelShown() {
        FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.fl_shape_bottomView);
        if (frameLayout == null) {
            return false;
        }
        FrameLayout frameLayout2 = (FrameLayout) findCachedView(R.id.fl_shape_bottomView);
        Intrinsics.checkExpressionValueIsNotNull(frameLayout2, "fl_shape_bottomView");
        if (frameLayout2.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the panel is already closed; otherwise hides the same two parts that
     * showPanels reveals, without calling the callback.
     */
    public final void hidePanels() {
        if (isPanelShown()) {
            RelativeLayout relativeLayout = (RelativeLayout) findCachedView(R.id.rl_shape_top);
            Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "rl_shape_top");
            relativeLayout.setVisibility(View.GONE);
            FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.fl_shape_bottomView);
            Intrinsics.checkExpressionValueIsNotNull(frameLayout, "fl_shape_bottomView");
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Observable.just is given no scheduler, so the whole chain, including the view changes and
     * the presenter update, runs on the calling thread before selectShape returns.
     */
    public final void selectShape(int group, int index) {
        // Stored first, so the getters already report the new shape while the chain runs.
        this.selectedGroup = group;
        this.selectedIndex = index;
        // group -> fill controls updated -> shape list -> drawable id -> shape type -> presenter
        Observable.just(Integer.valueOf(group)).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // For planes the fill controls follow the fill button: if it is not selected,
                // board mode is forced; otherwise fill mode is shown, with a transparent picker
                // holding the setting opacity and a visible is-fill toggle.
                int planeGroup = ShapeSelectFragment.this.planeIndex;
                if (it.intValue() == planeGroup) {
                    PenSettings settings = PenSettings.Companion.getInstance();
                    ImageButton isFillButton = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull(isFillButton, "btn_shape_isfill");
                    settings.setSettingEnabled(isFillButton.isSelected());
                    Button fillButton = (Button) findCachedView(R.id.btn_shape_fill);
                    Intrinsics.checkExpressionValueIsNotNull(fillButton, "btn_shape_fill");
                    if (!fillButton.isSelected()) {
                        Button boardButton = (Button) findCachedView(R.id.btn_shape_board);
                        Intrinsics.checkExpressionValueIsNotNull(boardButton, "btn_shape_board");
                        boardButton.setSelected(true);
                        Button fillButton2 = (Button) findCachedView(R.id.btn_shape_fill);
                        Intrinsics.checkExpressionValueIsNotNull(fillButton2, "btn_shape_fill");
                        fillButton2.setSelected(false);
                        ((ShapeColorButton) findCachedView(R.id.sc_board_fill_color)).setIsFill(false);
                        ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setColorIsTransparent(false);
                    } else {
                        Button boardButton = (Button) findCachedView(R.id.btn_shape_board);
                        Intrinsics.checkExpressionValueIsNotNull(boardButton, "btn_shape_board");
                        boardButton.setSelected(false);
                        Button fillButton2 = (Button) findCachedView(R.id.btn_shape_fill);
                        Intrinsics.checkExpressionValueIsNotNull(fillButton2, "btn_shape_fill");
                        fillButton2.setSelected(true);
                        ShapeColorButton colorButton = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
                        ImageButton isFillButton2 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                        Intrinsics.checkExpressionValueIsNotNull(isFillButton2, "btn_shape_isfill");
                        colorButton.setIsFill(isFillButton2.isSelected());
                        ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setColorIsTransparent(true);
                        ColorPickerView picker = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
                        Intrinsics.checkExpressionValueIsNotNull(picker, "cp_shape_more_color");
                        picker.setColor(PenSettings.Companion.getInstance().getSettingOpacity());
                        ImageButton isFillButton3 = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                        Intrinsics.checkExpressionValueIsNotNull(isFillButton3, "btn_shape_isfill");
                        isFillButton3.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other group turns pen filling off, hides fill and is-fill, and selects
                    // board with an opaque picker.
                    PenSettings.Companion.getInstance().setSettingEnabled(false);
                    Button fillButton = (Button) findCachedView(R.id.btn_shape_fill);
                    Intrinsics.checkExpressionValueIsNotNull(fillButton, "btn_shape_fill");
                    fillButton.setVisibility(View.GONE);
                    ImageButton isFillButton = (ImageButton) findCachedView(R.id.btn_shape_isfill);
                    Intrinsics.checkExpressionValueIsNotNull(isFillButton, "btn_shape_isfill");
                    isFillButton.setVisibility(View.GONE);
                    ((ShapeColorButton) findCachedView(R.id.sc_board_fill_color)).setIsFill(false);
                    Button boardButton = (Button) findCachedView(R.id.btn_shape_board);
                    Intrinsics.checkExpressionValueIsNotNull(boardButton, "btn_shape_board");
                    boardButton.setSelected(true);
                    ((ColorPickerView) findCachedView(R.id.cp_shape_more_color)).setColorIsTransparent(false);
                }
                // The group passes through unchanged; this step runs only for its effects on the
                // fill controls.
                return it;
            }
        }).map(new Function<Integer, ArrayList<Integer>>() {
            @Override
            public ArrayList<Integer> apply(Integer it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                int lineGroup = ShapeSelectFragment.this.lineIndex;
                ArrayList<Integer> list;
                // Group 1 picks lines, 3 picks solids, and any other value, 2 included, falls back
                // to planes. Example: selectShape(3, 2) reads solidShapeIds.get(2), the cone
                // drawable, which ShapeTypeMapper turns into TYPE_CONE.
                if (it.intValue() == lineGroup) {
                    list = ShapeSelectFragment.this.lineShapeIds;
                } else {
                    int solidGroup = ShapeSelectFragment.this.solidIndex;
                    list = it.intValue() == solidGroup ? ShapeSelectFragment.this.solidShapeIds : ShapeSelectFragment.this.planeShapeIds;
                }
                return list;
            }
        }).map(new ShapeIdAtIndex(index)).map(ShapeTypeMapper.INSTANCE).subscribe(ShapeTypeApplier.INSTANCE);
    }

    /**
     * Loads one pen's width and colours into the controls; both callers pass the pen's opacity as
     * the third argument. The width preview always gets the width and the pen colour.
     */
    private final void applyStyleValues(int penColor, float width, int fillColor, boolean enablePaint) {
        ((PaintWidthView) findCachedView(R.id.pw_shape_width)).setPaintWidth(width);
        PaintWidthView pw_shape_width = (PaintWidthView) findCachedView(R.id.pw_shape_width);
        Intrinsics.checkExpressionValueIsNotNull(pw_shape_width, "pw_shape_width");
        pw_shape_width.setColor(penColor);
        ColorAdapter colorAdapter = this.planeAdapter;
        Integer selected;
        if (colorAdapter != null) {
            selected = colorAdapter.getSelectedColor();
        } else {
            selected = null;
        }
        // A missing plane adapter, or one with a selection, takes this branch: the colour button
        // gets both colours, is-fill follows enablePaint, and the picker shows the fill value
        // unless board is selected.
        if (selected == null || selected.intValue() != -1) {
            ShapeColorButton sc_board_fill_color = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
            Intrinsics.checkExpressionValueIsNotNull(sc_board_fill_color, "sc_board_fill_color");
            sc_board_fill_color.setFillColor(fillColor);
            ShapeColorButton sc_board_fill_color2 = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
            Intrinsics.checkExpressionValueIsNotNull(sc_board_fill_color2, "sc_board_fill_color");
            sc_board_fill_color2.setBoardColor(penColor);
            ImageButton btn_shape_isfill = (ImageButton) findCachedView(R.id.btn_shape_isfill);
            Intrinsics.checkExpressionValueIsNotNull(btn_shape_isfill, "btn_shape_isfill");
            btn_shape_isfill.setSelected(enablePaint);
            ColorPickerView cp_shape_more_color = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
            Intrinsics.checkExpressionValueIsNotNull(cp_shape_more_color, "cp_shape_more_color");
            Button btn_shape_board = (Button) findCachedView(R.id.btn_shape_board);
            Intrinsics.checkExpressionValueIsNotNull(btn_shape_board, "btn_shape_board");
            cp_shape_more_color.setColor(!btn_shape_board.isSelected() ? fillColor : penColor);
            return;
        }
        // The plane adapter holds -1, so the last pick was a line or solid, or no plane has been
        // picked yet: the fill colour is reset to 0 and the picker shows the pen colour.
        ShapeColorButton sc_board_fill_color3 = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
        Intrinsics.checkExpressionValueIsNotNull(sc_board_fill_color3, "sc_board_fill_color");
        sc_board_fill_color3.setFillColor(0);
        ShapeColorButton sc_board_fill_color4 = (ShapeColorButton) findCachedView(R.id.sc_board_fill_color);
        Intrinsics.checkExpressionValueIsNotNull(sc_board_fill_color4, "sc_board_fill_color");
        sc_board_fill_color4.setBoardColor(penColor);
        ColorPickerView cp_shape_more_color2 = (ColorPickerView) findCachedView(R.id.cp_shape_more_color);
        Intrinsics.checkExpressionValueIsNotNull(cp_shape_more_color2, "cp_shape_more_color");
        cp_shape_more_color2.setColor(penColor);
    }

    /**
     * Looks an id up in getView once and then serves it from the map. A null result is stored too,
     * but it reads back the same as a miss, so absent ids are searched again on each call. With no
     * fragment view it returns null and caches nothing.
     */
    public View findCachedView(int i) {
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

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the layout being destroyed; the next onCreateView inflates
        // new views under the same ids.
        clearViewCache();
    }

    /**
     * Fills the three id lists with nine drawables each; their order is the on-screen order that
     * click positions and selectShape index into.
     */
    public ShapeSelectFragment() {
        ArrayList<Integer> mutableListOf = CollectionsKt.arrayListOf(Integer.valueOf(R.drawable.selector_main_shape_line), Integer.valueOf(R.drawable.selector_shape_line_doted), Integer.valueOf(R.drawable.selector_shape_line_wave), Integer.valueOf(R.drawable.selector_shape_line_arrowstraight), Integer.valueOf(R.drawable.selector_shape_line_arrowdoted), Integer.valueOf(R.drawable.selector_shape_line_doublearrow), Integer.valueOf(R.drawable.selector_shape_line_doteddoublearrow), Integer.valueOf(R.drawable.selector_shape_line_customarrow), Integer.valueOf(R.drawable.selector_shape_line_customdoted));
        this.lineShapeIds = mutableListOf;
        ArrayList<Integer> mutableListOf2 = CollectionsKt.arrayListOf(Integer.valueOf(R.drawable.selector_shape_plane_rectangle), Integer.valueOf(R.drawable.selector_shape_plane_circle), Integer.valueOf(R.drawable.selector_shape_plane_isoscelesriangel), Integer.valueOf(R.drawable.selector_shape_plane_triangle), Integer.valueOf(R.drawable.selector_shape_plane_star), Integer.valueOf(R.drawable.selector_shape_plane_hexagon), Integer.valueOf(R.drawable.selector_shape_plane_pentagon), Integer.valueOf(R.drawable.selector_shape_plane_ovale), Integer.valueOf(R.drawable.selector_shape_plane_parallelogram));
        this.planeShapeIds = mutableListOf2;
        this.solidIndex = 3;
        ArrayList<Integer> mutableListOf3 = CollectionsKt.arrayListOf(Integer.valueOf(R.drawable.selector_shape_solid_cuboid), Integer.valueOf(R.drawable.selector_shape_solid_sphere), Integer.valueOf(R.drawable.selector_shape_solid_cone), Integer.valueOf(R.drawable.selector_shape_solid_cylinder), Integer.valueOf(R.drawable.selector_shape_solid_dihedra), Integer.valueOf(R.drawable.selector_shape_solid_hemisphere), Integer.valueOf(R.drawable.selector_shape_solid_roundtable), Integer.valueOf(R.drawable.selector_shape_solid_tetrahedron), Integer.valueOf(R.drawable.selector_shape_solid_trihenral));
        this.solidShapeIds = mutableListOf3;
    }
}
