/*
 * Shared pen configuration that turns a touch into a ready HighlighterPen. Two value sets are
 * kept, normal and fine, for plain drawing pens and for highlight pens; colorPenType picks which
 * set the drawing setters change, and settingPenType picks which set the highlight setters change.
 * A new pen takes the fine set only when StylusStateHolder reports the fine pen enabled and the
 * touch's contact area passes isFineTouch, whose thresholds may be replaced by per-device values
 * at construction. The select methods also push a shape type to the board's draw presenter, and
 * getInstance returns one lazily built instance.
 */
package com.soldevan.uboardmate.paint;

import android.graphics.Paint;
import android.view.MotionEvent;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.soldevan.uboardmate.config.AppPrefs.StylusStateHolder;
import com.soldevan.uboardmate.model.shape.model.ShapeType;
import com.soldevan.uboardmate.paint.PenBase.PenType;
import com.soldevan.uboardmate.presenter.BoardPresenter;
import com.soldevan.uboardmate.presenter.CurrentPresenter;

public final class PenSettings {
    /**
     * Its getInstance returns the same object as the static getInstance.
     */
    public static final Companion Companion = new Companion(null);
    private final float defaultWidth;
    private final float fineWidth;
    private final int blackColor;
    private final int blueColor;
    /**
     * Active thresholds for isFineTouch; they start at the generic values and are replaced by one
     * sized set below when the device size matches.
     */
    private float sizeThreshold;
    private double touchMajorThreshold;
    private double touchMinorThreshold;
    /**
     * Threshold sets for device sizes 70, 75 and 86, chosen by loadDeviceThresholds.
     */
    private final float sizeThreshold70;
    private final double touchMajorThreshold70;
    private final double touchMinorThreshold70;
    private final float sizeThreshold75;
    private final double touchMajorThreshold75;
    private final double touchMinorThreshold75;
    private final float sizeThreshold86;
    private final double touchMajorThreshold86;
    private final double touchMinorThreshold86;
    /**
     * Plain drawing values for fine and normal contact, read by createPenForEvent.
     */
    private int fineColor;
    private float fineWidthValue;
    private int normalColor;
    private float normalWidth;
    /**
     * Highlight values, with opacity and enabled flags for each contact kind, read by
     * createHighlightPenForEvent.
     */
    private int normalHighlightColor;
    private float normalHighlightWidth;
    private int normalOpacity;
    private int fineHighlightColor;
    private float fineHighlightWidth;
    private int fineOpacity;
    private boolean normalEnabled;
    private boolean fineEnabled;
    /**
     * Set only by selectMarkerPath; it makes drawing pens translucent.
     */
    private boolean highlightMode;
    private int defaultNormalOpacity;
    private int defaultFineOpacity;
    /**
     * Chooses the set written by setColor and setColorWidth.
     */
    private PenType colorPenType;
    /**
     * Chooses the set written by the highlight setters and read by getSettingOpacity.
     */
    private PenType settingPenType;

    public final int getFineColor() {
        return this.fineColor;
    }

    public final void setFineColor(int color) {
        this.fineColor = color;
    }

    /**
     * Returns the adjustable fine width, which starts at the fineWidth constant and is changed by
     * setColorWidth.
     */
    public final float getFineWidth() {
        return this.fineWidthValue;
    }

    public final int getNormalColor() {
        return this.normalColor;
    }

    public final float getNormalWidth() {
        return this.normalWidth;
    }

    public final int getNormalHighlightColor() {
        return this.normalHighlightColor;
    }

    public final float getNormalHighlightWidth() {
        return this.normalHighlightWidth;
    }

    public final int getNormalOpacity() {
        return this.normalOpacity;
    }

    public final boolean isNormalEnabled() {
        return this.normalEnabled;
    }

    public final int getFineHighlightColor() {
        return this.fineHighlightColor;
    }

    public final float getFineHighlightWidth() {
        return this.fineHighlightWidth;
    }

    public final int getFineOpacity() {
        return this.fineOpacity;
    }

    public final boolean isFineEnabled() {
        return this.fineEnabled;
    }

    public final PenType getColorPenType() {
        return this.colorPenType;
    }

    public final void setColorPenType(PenType type) {
        this.colorPenType = type;
    }

    public final void setSettingPenType(PenType value) {
        this.settingPenType = value;
    }

    // Touch thresholds tuned for the detected device size
    private final void loadDeviceThresholds() {
        // A null size, or any size other than 70, 75 or 86, leaves the current thresholds
        // unchanged.
        Integer deviceSize = StylusStateHolder.INSTANCE.getDeviceSize();
        if (deviceSize != null) {
            if (deviceSize.intValue() == 70) {
                this.sizeThreshold = this.sizeThreshold70;
                this.touchMajorThreshold = this.touchMajorThreshold70;
                this.touchMinorThreshold = this.touchMinorThreshold70;
            } else if (deviceSize.intValue() == 75) {
                this.sizeThreshold = this.sizeThreshold75;
                this.touchMajorThreshold = this.touchMajorThreshold75;
                this.touchMinorThreshold = this.touchMinorThreshold75;
            } else if (deviceSize.intValue() == 86) {
                this.sizeThreshold = this.sizeThreshold86;
                this.touchMajorThreshold = this.touchMajorThreshold86;
                this.touchMinorThreshold = this.touchMinorThreshold86;
            }
        }

    }

    // A small contact area is treated as the fine pen
    public final boolean isFineTouch(MotionEvent event, int index) {
        // Size must be under its limit and at least one axis under its own. With the generic
        // values, size 0.002, major 7.0 and minor 3.0 counts as fine because 3.0 < 3.8561, even
        // though 7.0 exceeds 6.6983; any size of 0.0035 or more counts as normal.
        return event.getSize(index) < this.sizeThreshold &&
                (event.getTouchMajor(index) < this.touchMajorThreshold || event.getTouchMinor(index) < this.touchMinorThreshold);
    }

    public final HighlighterPen createPenForEvent(MotionEvent event, int index) {
        HighlighterPen pen;
        // Without fine-pen support, every touch gets the normal drawing values.
        if (StylusStateHolder.INSTANCE.isFinePenEnabled()) {
            pen = new HighlighterPen();
            PenType type;
            if (this.isFineTouch(event, index)) {
                pen.setStrokeWidth(this.fineWidthValue);
                pen.applyColor(this.fineColor);
                // setTranslucent reads the color just applied, so it has to come after applyColor;
                // the marker then draws at alpha 100.
                if (this.highlightMode) {
                    pen.setTranslucent();
                }

                type = PenType.FINEPEN;
            } else {
                pen.setStrokeWidth(this.normalWidth);
                pen.applyColor(this.normalColor);
                if (this.highlightMode) {
                    pen.setTranslucent();
                }

                type = PenType.NORMALPEN;
            }

            pen.setType(type);
        } else {
            pen = new HighlighterPen();
            pen.setType(PenType.NORMALPEN);
            pen.setStrokeWidth(this.normalWidth);
            pen.applyColor(this.normalColor);
            if (this.highlightMode) {
                pen.setTranslucent();
            }
        }

        return pen;
    }

    /**
     * Highlight variant: uses the matched set's highlight color, width, opacity and enabled values
     * and is never made translucent; opacity and enabled go to the pen's fields, not its paint.
     */
    public final HighlighterPen createHighlightPenForEvent(MotionEvent event, int index) {
        HighlighterPen pen;
        if (StylusStateHolder.INSTANCE.isFinePenEnabled()) {
            pen = new HighlighterPen();
            PenType type;
            if (this.isFineTouch(event, index)) {
                pen.setStrokeWidth(this.fineHighlightWidth);
                pen.applyColor(this.fineHighlightColor);
                pen.applyOpacity(this.fineOpacity);
                pen.applyEnabled(this.fineEnabled);
                type = PenType.FINEPEN;
            } else {
                pen.setStrokeWidth(this.normalHighlightWidth);
                pen.applyColor(this.normalHighlightColor);
                pen.applyOpacity(this.normalOpacity);
                pen.applyEnabled(this.normalEnabled);
                type = PenType.NORMALPEN;
            }

            pen.setType(type);
        } else {
            pen = new HighlighterPen();
            pen.setStrokeWidth(this.normalHighlightWidth);
            pen.applyColor(this.normalHighlightColor);
            pen.applyOpacity(this.normalOpacity);
            pen.applyEnabled(this.normalEnabled);
            pen.setType(PenType.NORMALPEN);
        }

        return pen;
    }

    public final PenSettings selectPathShape() {
        // Each select method sets the presenter's shape type and whether drawing pens are
        // translucent; returning this lets calls chain, such as a select followed by setColor.
        CurrentPresenter presenter = BoardPresenter.Companion.getInstance().getDrawPresenter();
        presenter.setShapeType(ShapeType.TYPE_PATH);
        this.highlightMode = false;
        return this;
    }

    public final PenSettings selectMarkerPath() {
        CurrentPresenter presenter = BoardPresenter.Companion.getInstance().getDrawPresenter();
        // The marker shape is the only selection that turns highlightMode on.
        presenter.setShapeType(ShapeType.TYPE_MARKPATH);
        this.highlightMode = true;
        return this;
    }

    public final PenSettings selectBrushPath() {
        CurrentPresenter presenter = BoardPresenter.Companion.getInstance().getDrawPresenter();
        presenter.setShapeType(ShapeType.TYPE_BRUSHPATH);
        this.highlightMode = false;
        return this;
    }

    public final PenSettings setColor(int color) {
        // Only the set chosen by colorPenType changes; the other keeps its color.
        switch (this.colorPenType) {
            case NORMALPEN:
                this.normalColor = color;
                break;
            case FINEPEN:
                this.fineColor = color;
                break;
            default:
                break;
        }

        return this;
    }

    public final PenSettings setHighlightColor(int color) {
        // Highlight values follow the same pattern, keyed by settingPenType; setOpacity,
        // setSettingEnabled and setSettingWidth below do the same.
        switch (this.settingPenType) {
            case NORMALPEN:
                this.normalHighlightColor = color;
                break;
            case FINEPEN:
                this.fineHighlightColor = color;
        }

        return this;
    }

    public final PenSettings setOpacity(int opacity) {
        switch (this.settingPenType) {
            case NORMALPEN:
                this.normalOpacity = opacity;
                break;
            case FINEPEN:
                this.fineOpacity = opacity;
        }

        return this;
    }

    public final PenSettings setSettingEnabled(boolean value) {
        switch (this.settingPenType) {
            case NORMALPEN:
                this.normalEnabled = value;
                break;
            case FINEPEN:
                this.fineEnabled = value;
        }

        return this;
    }

    public final PenSettings setSettingWidth(float width) {
        switch (this.settingPenType) {
            case NORMALPEN:
                this.normalHighlightWidth = width;
                break;
            case FINEPEN:
                this.fineHighlightWidth = width;
        }

        return this;
    }

    public final PenSettings setColorWidth(float width) {
        switch (this.colorPenType) {
            case NORMALPEN:
                this.normalWidth = width;
                break;
            case FINEPEN:
                this.fineWidthValue = width;
        }

        return this;
    }

    public final int getSettingOpacity() {
        int opacity;
        // Any type other than NORMALPEN reads the fine opacity.
        switch (this.settingPenType) {
            case NORMALPEN:
                opacity = this.normalOpacity;
                break;
            default:
                opacity = this.fineOpacity;
        }

        return opacity;
    }

    /**
     * The width is set before the dash because the intervals come from it: width 3 gives 3 on and
     * 4.5 off.
     */
    public final HighlighterPen createYellowPen() {
        HighlighterPen pen = new HighlighterPen();
        pen.setColor(-256);
        pen.setStrokeWidth(3.0F);
        pen.applyDashEffect();
        return pen;
    }

    public final Paint createBluePen() {
        HighlighterPen pen = new HighlighterPen();
        pen.setColor(-16776961);
        pen.setStrokeWidth(3.0F);
        pen.applyDashEffect();
        // Only the paint is returned; the pen object itself is dropped.
        return pen.getPaint();
    }

    /**
     * Restores the constructor's colors, widths and opacities and turns off both enabled flags and
     * highlight mode; colorPenType, settingPenType and the touch thresholds keep their current
     * values.
     */
    public final void reset() {
        this.normalColor = this.blackColor;
        this.normalWidth = this.defaultWidth;
        this.fineColor = this.blueColor;
        this.fineWidthValue = this.fineWidth;
        this.normalHighlightColor = this.blackColor;
        this.normalHighlightWidth = this.defaultWidth;
        this.normalOpacity = this.defaultNormalOpacity;
        this.fineHighlightColor = this.blueColor;
        this.fineHighlightWidth = this.fineWidth;
        this.fineOpacity = this.defaultFineOpacity;
        this.normalEnabled = false;
        this.fineEnabled = false;
        this.highlightMode = false;
    }

    public PenSettings() {
        this.defaultWidth = 3.0F;
        // The fine width is a third of the default: 3 / 3 = 1.0.
        this.fineWidth = this.defaultWidth / 3;
        this.blackColor = -16777216;
        this.blueColor = -16776961;
        this.sizeThreshold = 0.0035F;
        this.touchMajorThreshold = 6.6983D;
        this.touchMinorThreshold = 3.8561D;
        this.sizeThreshold70 = 0.003F;
        this.touchMajorThreshold70 = 5.9492D;
        this.touchMinorThreshold70 = 3.2453D;
        this.sizeThreshold75 = 0.0029F;
        this.touchMajorThreshold75 = 5.8594D;
        this.touchMinorThreshold75 = 3.1538D;
        this.sizeThreshold86 = 0.0026F;
        this.touchMajorThreshold86 = 5.0568D;
        this.touchMinorThreshold86 = 2.5138D;
        this.fineColor = this.blueColor;
        this.fineWidthValue = this.fineWidth;
        this.normalColor = this.blackColor;
        this.normalWidth = this.defaultWidth;
        this.normalHighlightColor = this.blackColor;
        this.normalHighlightWidth = this.defaultWidth;
        this.normalOpacity = this.defaultNormalOpacity;
        this.fineHighlightColor = this.blueColor;
        this.fineHighlightWidth = this.fineWidth;
        this.fineOpacity = this.defaultFineOpacity;
        this.colorPenType = PenType.NORMALPEN;
        this.settingPenType = PenType.NORMALPEN;
        // loadDeviceThresholds is called nowhere else, so a device size reported after
        // construction is not picked up.
        if (StylusStateHolder.INSTANCE.hasDeviceSize()) {
            this.loadDeviceThresholds();
        }

    }

    /**
     * Holds the lazily created, synchronized shared instance.
     */
    static final class SingletonHolder {
        /**
         * Synchronized lazy: concurrent first calls build a single PenSettings through
         * PenSettingsInitializer, and later calls reuse it.
         */
        private static final Lazy lazyInstance;
        public static final SingletonHolder INSTANCE;
        static final KProperty[] delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SingletonHolder.class), "S_INSTANCE", "getS_INSTANCE()Lcom/soldevan/uboardmate/paint/PaintManager;"))};

        public final PenSettings getInstance() {
            Lazy lazy = lazyInstance;
            KProperty property = delegates[0];
            // The first call here triggers construction.
            return (PenSettings) lazy.getValue();
        }

        private SingletonHolder() {
        }

        static {
            SingletonHolder holder = new SingletonHolder();
            INSTANCE = holder;
            lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, PenSettingsInitializer.INSTANCE);
        }
    }

    /**
     * Returns the same instance as Companion.getInstance.
     */
    public static PenSettings getInstance() {
        return PenSettings.SingletonHolder.INSTANCE.getInstance();
    }

    public static final class Companion {
        public final PenSettings getInstance() {
            return PenSettings.SingletonHolder.INSTANCE.getInstance();
        }

        private Companion() {
        }

        /**
         * Ignores the marker argument and delegates to the private constructor; the Companion
         * field passes null.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
