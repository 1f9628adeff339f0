package com.soldevan.uboardmate.view.activity

import android.graphics.drawable.Drawable
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.PopupWindow
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.camera.pen.UsbDeviceWatcher
import com.soldevan.uboardmate.video2.VideoController
import com.soldevan.uboardmate.editor.task.FileCopyThread
import com.soldevan.uboardmate.presenter.ActionContracts
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.PointerTracker
import com.soldevan.uboardmate.view.fagement.FragmentCallback
import com.soldevan.uboardmate.view.fagement.ShapeSelectFragment
import com.soldevan.uboardmate.view.widget.EraseWidthView
import com.serenegiant.common.BaseActivity
import com.serenegiant.usb.Size
import kotlinx.android.synthetic.main.activity_main.*
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : BaseActivity(),
        UsbDeviceWatcher.DeviceListener, ActionContracts.ActionCallback, FragmentCallback {

    private var previewSize: Size? = null
    private var previewSurface: Surface? = null
    private var fileSaver: VideoController? = null
    private var drawModel: FileCopyThread? = null
    private var imageReader: ImageReader? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var colorValues: List<Int>? = null
    private var drawables: List<Drawable>? = null
    lateinit var inAnimation: Animation
    lateinit var outAnimation: Animation
    lateinit var animLeftIn: Animation
    lateinit var animRightOut: Animation
    lateinit var animLeftOut: Animation
    lateinit var animBottomIn: Animation
    private lateinit var mEraserPopup: PopupWindow
    private lateinit var mEraserDismissHandler: Handler
    private var contentFragment: ShapeSelectFragment? = null
    private var brushIndex: Int = 1
    private var currentPage: Int = 1
    private var lastZ: Int = 0
    private val animateLeft = AtomicBoolean(true)/*true:向左;false:向右*/

    /**
     * Shared by scheduleEraserDismiss and dismissEraserPopup; both need this single instance so
     * removeCallbacks can find the posted task.
     */
    private val dismissEraserTask = object : Runnable {
        override fun run() {
            mEraserPopup.dismiss()
        }
    }

    enum class ToolMode {
        SELECT,
        PAINT,
        SHAPE,
        ERASER
    }

    companion object Companion{

        /**
         * The getters expose the mode codes while the constants stay private; SHAPE is 1 and PAINT
         * is 2, which is not the ToolMode declaration order.
         */
        fun getSelectMode(): Int{
            return SELECT_VALUE
        }

        fun getPaintMode(): Int{
            return PAINT_VALUE
        }

        fun getShapeMode(): Int{
            return SHAPE_VALUE
        }

        fun getEraserMode(): Int{
            return ERASER_VALUE
        }

        /** Select modes  */
        private val SELECT_VALUE = 0
        private val SHAPE_VALUE = 1
        /** Paint Modes  */
        private val PAINT_VALUE = 2
        /** Eraser Modes  */
        private val ERASER_VALUE = 3
        private const val DISMISS_ERASER_DELAY = 3000//ms
    }

    private fun initData() {
        // Any stroke still in progress is finished before a PointerTracker is installed, so the
        // new tracker does not inherit a half-drawn stroke.
        BoardPresenter.getInstance().finishDrawing()
        BoardPresenter.getInstance().setUtilPresenter(PointerTracker(this))
        // brushIndex holds the page count shown as the total in nb_page, while currentPage is
        // reset to the first page, e.g. 4 pages shows page 1 of 4.
        brushIndex = BoardPresenter.getInstance().pages.size
        currentPage = 1
        nb_page.setPageText(currentPage.toString())
        nb_page.setNumberText(brushIndex.toString())
        mEraserDismissHandler = Handler()
        val colors = arrayOf(
                resources.getColor(R.color.PaintColor6),
                resources.getColor(R.color.PaintColor8),
                resources.getColor(R.color.PaintColor1)
        )
        // colorValues and drawables are kept in matching order, so index i in one pairs with index
        // i in the other; both lists must change together.
        colorValues = listOf(*colors)
        drawables = listOf(
                resources.getDrawable(R.drawable.toast_color_6),
                resources.getDrawable(R.drawable.toast_color_8),
                resources.getDrawable(R.drawable.toast_color_1)
        )
    }

    private fun releaseResources() {
        // Any pending selection is committed before the preview and popup are torn down, so
        // selected content is not left uncommitted.
        BoardPresenter.getInstance().commitSelection()
        hidePreview()
        dismissEraserPopup()
    }

    private fun loadAnimations() {
        animLeftIn = AnimationUtils.loadAnimation(this, R.anim.anim_left_in)
        animLeftOut = AnimationUtils.loadAnimation(this, R.anim.anim_left_out)
        inAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_right_in)
        animRightOut = AnimationUtils.loadAnimation(this, R.anim.anim_right_out)
        animBottomIn = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in)
        outAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out)
    }

    private fun initEraserPopup() {
        val eraserContent = LayoutInflater.from(applicationContext).inflate(R.layout.main_popup_eraser, null)
        val btnIncrease = eraserContent.findViewById<Button>(R.id.btn_eraser_increase)
        val btnDecrease = eraserContent.findViewById<Button>(R.id.btn_eraser_decrease)
        val viewEraserWidth = eraserContent.findViewById<EraseWidthView>(R.id.ew_eraser_width)
        viewEraserWidth.setMainPresenter(this)
        btnIncrease.setOnClickListener(View.OnClickListener { viewEraserWidth.increaseWidth() })
        btnDecrease.setOnClickListener(View.OnClickListener { viewEraserWidth.decreaseWidth() })
        // WRAP_CONTENT sizes the popup to the inflated eraser layout, not to the screen.
        mEraserPopup = PopupWindow(eraserContent, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mEraserPopup.setOutsideTouchable(true)
        // A long press on the eraser button opens the eraser width popup
        ib_main_eraser.setOnLongClickListener(View.OnLongClickListener {
            showEraserPopup()
            true
        })
    }

    private fun showEraserPopup() {
        if (animateLeft.get()) {
            // animateLeft picks the side: true anchors the popup to the start edge, false to the
            // end edge, both vertically centred with the same 120, -20 offset.
            mEraserPopup.showAtLocation(cl_container, Gravity.START or Gravity.CENTER_VERTICAL, 120, -20)
        } else {
            mEraserPopup.showAtLocation(cl_container, Gravity.END or Gravity.CENTER_VERTICAL, 120, -20)
        }
        mEraserPopup.isOutsideTouchable = true
        // Keeping the popup unfocusable leaves key and touch focus with the board beneath, while
        // outside touches can still dismiss it.
        mEraserPopup.isFocusable = false
        mEraserPopup.update()
        // Each opening starts a fresh auto-dismiss countdown, so the popup closes by itself after
        // DISMISS_ERASER_DELAY.
        scheduleEraserDismiss()
    }

    fun dismissEraserPopup() {
        // The pending auto-dismiss is cancelled first so the timer task does not fire later
        // against a popup that is already closed.
        mEraserDismissHandler.removeCallbacks(dismissEraserTask)
        mEraserPopup.dismiss()
    }

    fun scheduleEraserDismiss() {
        // Removing any pending dismiss before posting keeps a single timer, so reopening the popup
        // restarts the full 3000 ms countdown instead of closing early from an older post.
        mEraserDismissHandler.removeCallbacks(dismissEraserTask)
        mEraserDismissHandler.postDelayed(dismissEraserTask, DISMISS_ERASER_DELAY.toLong())
    }


}
