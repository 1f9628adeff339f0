/*
 * Runs a floating pen-color palette whose tag button can be dragged and tapped to open or close a
 * two-page pager. The first page holds preset color buttons and width controls, and the second
 * holds a free color picker. Drags and taps are passed to the optional listener as position
 * values, and a GestureDetector on the tag chooses the pen type and switches the palette's
 * visibility. A color chosen on either page is copied into the last check button, the picker, the
 * width preview and PenSettings. initViews must run after the view exists, because it fills the
 * lateinit fields that every later callback reads.
 */
package com.soldevan.uboardmate.view.fagement

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.guaner.uboardmate.R
import com.soldevan.util.DimenUtils
import com.soldevan.uboardmate.config.AppPrefs
import com.soldevan.uboardmate.paint.PenBase
import com.soldevan.uboardmate.paint.PenSettings
import com.soldevan.uboardmate.view.RxViewThrottle
import com.soldevan.uboardmate.view.adapter.ListPagerAdapter
import com.soldevan.uboardmate.view.widget.CheckButton
import com.soldevan.uboardmate.view.widget.CheckGroup
import com.soldevan.uboardmate.view.widget.ColorPickerView
import com.soldevan.uboardmate.view.widget.PaintWidthView

class PaintColorFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_paint_color

    private lateinit var colorPicker: ColorPickerView

    private lateinit var decreaseButton: Button
    private lateinit var paintWidthView: PaintWidthView
    private lateinit var increaseButton: Button

    private lateinit var colorGroup: CheckGroup

    /**
     * Touch-down point inside the root view. It is subtracted from raw screen coordinates on move
     * so the grab offset is kept: a down at x=20 followed by a move to rawX=300 gives left=280.
     */
    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()

    /**
     * Every call on the listener is null-safe, so with no listener set, drags move nothing and
     * opening the palette skips the bounds call.
     */
    var listener: FragmentCallback? = null


    /**
     * Inflates with no parent, so the root's XML layout params are not resolved against the
     * container. inflater!! throws if the inflater is null.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_paint_color, null)
    }

    /**
     * initViews is called here rather than earlier because it dereferences view!! throughout.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Reloads the title string after a configuration change. view!! throws if this arrives
        // while the fragment has no view.
        view!!.findViewById<TextView>(R.id.tv_color_title).setText(DimenUtils.getString(R.string.color_menu_pen))
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {
        // Both pages are inflated detached and bound before the adapter gets them. Index 0 must be
        // the select page and index 1 the picker page, because the more button and onPageSelected
        // rely on that order.
        val selectView = View.inflate(activity, R.layout.paint_color_select_view, null)
        bindViews(selectView)

        val moreView = View.inflate(activity, R.layout.paint_color_more_view, null)
        bindMoreView(moreView)

        val viewPagerAdapter = ListPagerAdapter(arrayListOf(selectView, moreView))
        val viewPager = view!!.findViewById<ViewPager>(R.id.vp_pop_paint_color)
        viewPager.adapter = viewPagerAdapter

        view!!.findViewById<LinearLayout>(R.id.ll_color_root)
                .setOnTouchListener(object : View.OnTouchListener {
                    // While the palette is hidden, every event except DOWN recenters the tag under
                    // the finger by subtracting half its measured size. A DOWN still falls through
                    // and records downX and downY.
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        // While the palette is hidden, the whole tag is dragged around
                        if (!isPaletteShown) {
                            if (event.action != MotionEvent.ACTION_DOWN) {
                                val height = view!!.findViewById<ImageButton>(R.id.ib_color_tag).measuredHeight
                                val width = view!!.findViewById<ImageButton>(R.id.ib_color_tag).measuredWidth
                                listener?.clampFloatingPosition(event.rawX - height / 2, event.rawY - width / 2, height.toFloat(), width.toFloat())

                                return true
                            }
                        }

                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                downX = event.x
                                downY = event.y
                            }

                            // While the palette is shown, the whole view follows the finger,
                            // keeping the offset recorded at DOWN.
                            MotionEvent.ACTION_MOVE -> {
                                val left = event.rawX - downX
                                val top = event.rawY - downY
                                listener?.setFloatingPosition(left, top)
                            }
                        }

                        // Returning true for every event keeps the following MOVE and UP events
                        // coming to this listener.
                        return true
                    }
                })

        // Throttled clicks flip between the two pages. The button's selected state stands for
        // "page 1 is showing".
        RxViewThrottle.getInstance().throttleClicks(view!!.findViewById<ImageButton>(R.id.ib_color_more))!!
                .subscribe {
                    if (view!!.findViewById<ImageButton>(R.id.ib_color_more).isSelected) {
                        view!!.findViewById<ImageButton>(R.id.ib_color_more).isSelected = false
                        view!!.findViewById<ViewPager>(R.id.vp_pop_paint_color).setCurrentItem(0, true)
                    } else {
                        view!!.findViewById<ImageButton>(R.id.ib_color_more).isSelected = true
                        view!!.findViewById<ViewPager>(R.id.vp_pop_paint_color).setCurrentItem(1, true)
                    }
                }

        view!!.findViewById<ViewPager>(R.id.vp_pop_paint_color)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        // Keeps the more button's selected state in step when the user swipes
                        // pages instead of clicking.
                        view!!.findViewById<ImageButton>(R.id.ib_color_more).isSelected = position != 0
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })

        // When a tap opens the palette, the buttons and width preview are first synced to the pen
        // that will be used. With the stylus state enabled, the fine pen is chosen only if both
        // the down and the up events pass isFineTouch; otherwise the normal pen is used. The
        // visibility switch then reads isPaletteShown again, which nothing in between has changed.
        val gestureDetector = GestureDetector(activity, GestureListener(object : GestureListener.GestureCallback {
            override fun onTap(downEvent: MotionEvent, upEvent: MotionEvent) {
                val settings = PenSettings.getInstance()
                if (!isPaletteShown) {
                    if (AppPrefs.StylusStateHolder.isEnabled()) {
                        if (PenSettings.getInstance().isFineTouch(downEvent, 0) && PenSettings.getInstance().isFineTouch(upEvent, 0)) {
                            settings.colorPenType = PenBase.PenType.FINEPEN
                            applyColorAndWidth(settings.fineColor, settings.fineWidth)
                        } else {
                            settings.colorPenType = PenBase.PenType.NORMALPEN
                            applyColorAndWidth(settings.normalColor, settings.normalWidth)
                        }
                    } else {
                        settings.colorPenType = PenBase.PenType.NORMALPEN
                        applyColorAndWidth(settings.normalColor, settings.normalWidth)
                    }
                }

                if (isPaletteShown) {
                    view!!.findViewById<ViewPager>(R.id.vp_pop_paint_color).visibility = GONE
                    view!!.findViewById<TextView>(R.id.tv_color_title).visibility = GONE
                    view!!.findViewById<ImageButton>(R.id.ib_color_more).visibility = GONE
                } else {
                    // Called before the pager, title and more button become visible.
                    listener?.keepShapeInBounds()

                    view!!.findViewById<ViewPager>(R.id.vp_pop_paint_color).visibility = VISIBLE
                    view!!.findViewById<TextView>(R.id.tv_color_title).visibility = VISIBLE
                    view!!.findViewById<ImageButton>(R.id.ib_color_more).visibility = VISIBLE
                }
            }

            // Dragging through the gesture detector only applies while the palette is closed;
            // while it is open, the root's touch listener handles moves.
            override fun onMove(x: Float, y: Float) {
                if (isPaletteShown) return

                val height = view!!.findViewById<ImageButton>(R.id.ib_color_tag).measuredHeight.toFloat()
                val width = view!!.findViewById<ImageButton>(R.id.ib_color_tag).measuredWidth.toFloat()
                listener?.clampFloatingPosition(x - height / 2, y - width / 2, height, width)
            }
        }))

        // All touches on the tag go to the detector, so the gesture listener alone decides between
        // a tap and a move.
        view!!.findViewById<ImageButton>(R.id.ib_color_tag)
                .setOnTouchListener(DetectorTouchListener(gestureDetector))
    }

    /**
     * Fills the select-page fields. The two width-button subscriptions are registered through
     * addDisposable, unlike the more button's subscription.
     */
    private fun bindViews(selectView: View) {
        decreaseButton = selectView.findViewById(R.id.btn_color_decrease)
        paintWidthView = selectView.findViewById(R.id.pwv_color_view)
        increaseButton = selectView.findViewById(R.id.btn_color_increase)

        colorGroup = selectView.findViewById(R.id.cb_color_rg)

        val rxViewThrottle = RxViewThrottle.getInstance()
        val decreaseDis = rxViewThrottle.throttleClicks(decreaseButton)!!
                .subscribe { paintWidthView.decreaseWidth() }
        addDisposable(decreaseDis)
        val increaseDis = rxViewThrottle.throttleClicks(increaseButton)!!
                .subscribe { paintWidthView.increaseWidth() }
        addDisposable(increaseDis)

        // Width changes reach PenSettings only through this shared listener object.
        paintWidthView.setOnWidthChangeListener(PaintWidthListener)

        colorGroup.setOnCheckedChangeListener(object : CheckGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: CheckGroup, checkedId: Int) {
                // Every button is revisited on each change: the checked one pushes its color to
                // the last button, the picker, the width preview and PenSettings, and all others
                // are unchecked. If the last button itself is checked, it copies its own color
                // onto itself.
                val checkButtons = (0..colorGroup.radioButtonCount - 1).map { (colorGroup.getRadioButton(it) as CheckButton) }

                checkButtons.forEach {
                    if (it.isChecked) {
                        it.check()

                        // The last button always shows the current color
                        val lastIndex = colorGroup.radioButtonCount - 1
                        val checkButton = colorGroup.getRadioButton(lastIndex) as CheckButton

                        checkButton.setColor(it.color)
                        colorPicker.setColor(it.color)

                        paintWidthView.setColor(it.color)
                        PenSettings.getInstance().setColor(it.color)
                    } else {
                        it.uncheck()
                    }
                }
            }
        })
    }

    /**
     * Any picker color clears every preset and then checks the last button, which takes the new
     * color. As a result, a picked color is always shown as the last button.
     */
    private fun bindMoreView(moreView: View) {
        colorPicker = moreView.findViewById(R.id.cp_paint_color_more_view)
        colorPicker.setOnColorChangeListener(object : ColorPickerView.ColorChangeListener() {
            override fun onColorChanged(color: Int) {
                val checkButtons = (0..colorGroup.radioButtonCount - 1).map { (colorGroup.getRadioButton(it) as CheckButton) }

                checkButtons.forEach { it.uncheck() }

                val lastIndex = colorGroup.radioButtonCount - 1
                val checkButton = colorGroup.getRadioButton(lastIndex) as CheckButton

                checkButton.setColor(color)
                checkButton.isChecked = true
                checkButton.check()

                colorPicker.setColor(color)

                paintWidthView.setColor(color)
                PenSettings.getInstance().setColor(color)
            }
        })
    }

    /**
     * Only presets whose color equals the given color are checked; if two presets share that
     * color, both are set checked. The last button always takes the color but is checked only when
     * no preset matched. For example, a color equal to preset 2 checks preset 2 and leaves the
     * last button unchecked. With a single button the preset range 0..-1 is empty. Unlike the two
     * check listeners, this method writes nothing to PenSettings itself.
     */
    private fun applyColorAndWidth(color: Int, width: Float) {
        // All buttons but the last one hold preset colors
        val lastIndex = colorGroup.radioButtonCount - 1
        val checkButtons = (0..lastIndex - 1).map { (colorGroup.getRadioButton(it) as CheckButton) }

        var isDefaultColor = false
        checkButtons.forEach {
            if (it.color == color) {
                it.isChecked = true
                isDefaultColor = true
            }
        }

        val checkButton = colorGroup.getRadioButton(lastIndex) as CheckButton
        checkButton.setColor(color)

        if (!isDefaultColor) {
            checkButton.isChecked = true
        }

        paintWidthView.setPaintWidth(width)
        paintWidthView.setColor(color)
    }

    /**
     * Returns false instead of throwing when there is no view or no pager, so callers may use it
     * before the view is created.
     */
    val isPaletteShown: Boolean
        get() {
            if (view?.findViewById<ViewPager>(R.id.vp_pop_paint_color) == null) return false

            return view!!.findViewById<ViewPager>(R.id.vp_pop_paint_color).visibility == VISIBLE
        }

    /**
     * Applies the same hiding steps as a tap on an open palette, and does nothing when the palette
     * is already hidden.
     */
    fun hidePalette() {
        if (isPaletteShown) {
            view!!.findViewById<ViewPager>(R.id.vp_pop_paint_color).visibility = GONE
            view!!.findViewById<TextView>(R.id.tv_color_title).visibility = GONE
            view!!.findViewById<ImageButton>(R.id.ib_color_more).visibility = GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds no state, so one object serves every fragment instance.
     */
    private object PaintWidthListener : PaintWidthView.OnWidthChangeListener {
        override fun onWidthChanged(paintWidth: Float) {
            PenSettings.getInstance().setColorWidth(paintWidth)
        }
    }

    /**
     * Returns the detector's result, so the tag consumes only the events the detector accepts.
     */
    private class DetectorTouchListener(private val detector: GestureDetector) : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return detector.onTouchEvent(event)
        }
    }
}
