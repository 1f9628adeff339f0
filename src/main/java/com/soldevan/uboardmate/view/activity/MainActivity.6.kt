package com.soldevan.uboardmate.view.activity

import android.animation.ObjectAnimator
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import com.guaner.uboardmate.R
import com.soldevan.utils.AnimationHelper
import com.soldevan.utils.DisplayConfig
import com.soldevan.utils.ToastUtils
import com.soldevan.uboardmate.api.NetworkManager
import com.soldevan.uboardmate.api.bean.UpdateAppResult
import com.soldevan.uboardmate.config.Channel
import com.soldevan.uboardmate.camera.pen.UsbDeviceWatcher
import com.soldevan.uboardmate.model.ItemPageData
import com.soldevan.uboardmate.model.operation.OperationType
import com.soldevan.uboardmate.paint.PenSettings
import com.soldevan.uboardmate.presenter.ActionContracts
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.PagePresenter
import com.soldevan.uboardmate.prefs.PrefsManager
import com.soldevan.uboardmate.view.NumberButton
import com.soldevan.uboardmate.view.RxViewThrottle
import com.soldevan.uboardmate.view.adapter.PagePreviewAdapter
import com.soldevan.uboardmate.view.fagement.FragmentCallback
import com.soldevan.uboardmate.view.fagement.PaintColorFragment
import com.soldevan.uboardmate.view.fagement.ShapeSelectFragment
import com.soldevan.uboardmate.view.popupwindow.BackgroundPopup
import com.soldevan.uboardmate.view.popupwindow.BasePopup
import com.soldevan.uboardmate.view.widget.UpdateAppDialog
import com.soldevan.uboardmate.view.widget.magnifier.MagnifierView
import com.soldevan.uboardmate.view.widget.dialog.LoadingDialog
import com.serenegiant.common.BaseActivity
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable

class MainActivity() : BaseActivity(), UsbDeviceWatcher.DeviceListener, ActionContracts.ActionCallback, FragmentCallback {
    enum class ToolMode {
        SELECT, PAINT, SHAPE, ERASER
    }

    private var colorIndex = 0
    private var imageReader: ImageReader? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var capturing = false
    private var screenDensity = 0
    private var capturing2 = false
    private var popupWindow: PopupWindow? = null
    private var magnifierView: MagnifierView? = null
    lateinit var backgroundPopup: BackgroundPopup
    lateinit var mPreviewAdapter: PagePreviewAdapter
    lateinit var mPreviewPresenter: PagePresenter
    lateinit var loadingDialog: LoadingDialog
    lateinit var animationIn: Animation
    lateinit var animationOut: Animation


    private var pageIndex = 0
    private var displayOffset = 0
    private var paintFragment: PaintColorFragment? = null
    private var contentFragment: ShapeSelectFragment? = null
    private var drawY = 0
    private var lastZ = 0


    private val paintIcons = arrayOf(
        R.drawable.selector_main_normalpen,
        R.drawable.selector_main_markpen,
        R.drawable.selector_main_brushpen
    )
    private val eraserIcons = arrayOf(
        R.drawable.selector_main_objecteraser,
        R.drawable.selector_main_pointeraser
    )

    private var isFirstLaunch = true
    private var isFirstFocus = true
    private var currentText = ""
    private val toolButtons: MutableList<ImageButton> = ArrayList()
    private var currentTool = ToolMode.PAINT
    // total page count shown on the page button
    private var selectInset = 1

    /**
     * Exposes the mode constants as read-only properties.
     */
    companion object {
        val selectMode: Int
            get() = SELECT_MODE
        val paintMode: Int
            get() = PAINT_MODE
        val shapeMode: Int
            get() = SHAPE_MODE
        val eraserMode: Int
            get() = ERASER_MODE
    }


    /**
     * Moves one page forward. The page button's page is 1-based, so page - 1 is the list index.
     * Past the last page the button is reset to the page count and a toast is shown instead.
     */
    fun nextPage() {
        val page = findViewById<NumberButton>(R.id.nb_page).page + 1
        val pages = BoardPresenter.getInstance().pages
        if (page > 0 && page <= pages.size) {
            findViewById<NumberButton>(R.id.nb_page).setPageText(page.toString())
            findViewById<RecyclerView>(R.id.rv_page_preview).a(page - 1)
            mPreviewAdapter.selectAndRefresh(page - 1)
            renderSelectedPage(pages[page - 1])
        } else {
            findViewById<NumberButton>(R.id.nb_page).setPageText(pages.size.toString())
            ToastUtils.show(R.string.next_page)
        }
    }


    /**
     * Inserts a blank page directly after the 0-based pageId. For example, pageId 0 gives the new
     * page index 1, and the button shows "2".
     */
    fun addPage(pageId: Int) {
        // The button is updated first because savePreview reads the button's page to choose which
        // preview to store.
        findViewById<NumberButton>(R.id.nb_page).setPageAndNumber(
            (pageId + 2).toString(),
            selectInset.toString()
        )
        val pageIndex = pageId + 1
        val pageState = ItemPageData()
        // The same ItemPageData instance is passed to both addPage and insertPage.
        BoardPresenter.getInstance().addPage(pageState)
        BoardPresenter.getInstance().insertPage(pageIndex, pageState)
        BoardPresenter.getInstance().redrawAll()
        savePreview().subscribe(object : Consumer<Boolean> {

            override fun accept(value: Boolean) {
                // Runs only after the preview has been saved, so the adapter selects a thumbnail
                // that already exists.
                mPreviewAdapter.selectAndRefresh(pageIndex)
                findViewById<RecyclerView>(R.id.rv_page_preview)
                    .a(pageIndex)

            }

        })
        // Runs right away, without waiting for the preview save above.
        refreshPageList()

    }

    /**
     * Same flow as addPage, but the new page copies the page at pageId.
     */
    fun duplicatePage(pageId: Int) {
        findViewById<NumberButton>(R.id.nb_page).setPageAndNumber(
            (pageId + 2).toString(),
            selectInset.toString()
        )
        val pageIndex = pageId + 1
        // If no page exists at pageId, nothing is inserted, although the button text has already
        // been changed.
        val selected = BoardPresenter.getInstance().getPage(pageId) ?: return

        val duplicated = mPreviewPresenter.copyPageData(selected)
        BoardPresenter.getInstance().addPage(duplicated)
        BoardPresenter.getInstance().insertPage(pageIndex, duplicated)
        BoardPresenter.getInstance().redrawAll()
        savePreview().subscribe(object : Consumer<Boolean> {
            override fun accept(value: Boolean) {
                mPreviewAdapter.selectAndRefresh(pageIndex)
                findViewById<RecyclerView>(R.id.rv_page_preview)
                    .a(pageIndex)

            }

        })
        refreshPageList()
    }

    /**
     * Does nothing when the preview strip is already hidden.
     */
    fun hidePreview() {
        if (findViewById<View>(R.id.rl_main_preview).visibility == View.VISIBLE) {
            findViewById<View>(R.id.rl_main_preview).visibility = View.GONE
            findViewById<ImageButton>(R.id.ib_main_preview).isSelected = false
        }
    }

    /**
     * Scrolls the strip to the 0-based index of the page shown on the button.
     */
    private fun showPreview() {
        findViewById<View>(R.id.rl_main_preview).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_page_preview)
            .a(findViewById<NumberButton>(R.id.nb_page).page - 1)
        findViewById<ImageButton>(R.id.ib_main_preview).isSelected = true
    }

    /**
     * pageId is 1-based. Both scroll arrows are hidden when there are fewer than 3 pages. Only the
     * right arrow shows on the first page, and only the left arrow shows on the last.
     */
    private fun setCurrentPage(pageId: Int) {
        if (findViewById<NumberButton>(R.id.nb_page).number < 3) {
            findViewById<ImageView>(R.id.iv_scroll_left).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_scroll_right).visibility = View.INVISIBLE
        } else if (pageId == 1) {
            findViewById<ImageView>(R.id.iv_scroll_left).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_scroll_right).visibility = View.VISIBLE
        } else if (pageId == findViewById<NumberButton>(R.id.nb_page).number) {
            findViewById<ImageView>(R.id.iv_scroll_left).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_scroll_right).visibility = View.INVISIBLE
        } else if (findViewById<NumberButton>(R.id.nb_page).page - 1 == 1) {
            findViewById<ImageView>(R.id.iv_scroll_left).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_scroll_right).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_scroll_left).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_scroll_right).visibility = View.VISIBLE
        }
    }

    /**
     * Saves the draw cache bitmap as the preview of the page currently shown on the button, then
     * refreshes that adapter item. The emitted preview key is dropped and true is returned.
     */
    private fun savePreview(): Observable<Boolean> {
        return mPreviewPresenter
            .savePagePreview(
                BoardPresenter.getInstance().drawPresenter!!.cacheBitmap,
                findViewById<NumberButton>(R.id.nb_page).page - 1
            )
            .map<Boolean>(object : Function<String, Boolean> {
                override fun apply(pagePreviewKey: String): Boolean {
                    mPreviewAdapter.notifyChanged(findViewById<NumberButton>(R.id.nb_page).page - 1)
                    return true
                }
            })
    }


    /**
     * The language extra is read before the channel check, so currentText is set even when the
     * update check is skipped.
     */
    private fun checkForUpdate() {
        currentText = intent.getStringExtra(SplashActivity.LANGUAGE)
        // Builds for the Google Play channel never query the update service.
        if (getString(R.string.flavorType) == Channel.GOOGLEPLAY.value) {
            return
        }
        NetworkManager.getLazyInstance().checkUpdate(currentText)
            .subscribe(object : Consumer<UpdateAppResult> {

                override fun accept(resultBean: UpdateAppResult) {

                    PrefsManager.getInstance().putBoolean("appUpdate", true)
                    val drawable =
                        resources
                            .getDrawable(R.drawable.mainactivity_more_about_new)
                    drawable.setBounds(
                        0, 0,
                        resources.getDimension(R.dimen.x38).toInt(),
                        resources.getDimension(R.dimen.x38).toInt()
                    )
                    menuPopup.aboutView
                        .setCompoundDrawables(drawable, null, null, null)
                    // The dialog is suppressed only when the stored "noShowUpdate" value equals
                    // this result's versionName. The "new" badge and the appUpdate flag are set
                    // either way.
                    if (PrefsManager.getInstance().getString("noShowUpdate", "") != resultBean
                            .versionName
                    ) {
                        UpdateAppDialog(this@MainActivity, resultBean)
                            .show()
                    }
                }
            }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Selects the given button and deselects every other tool button. A view that is not in
     * toolButtons leaves all of them deselected.
     */
    private fun selectToolButton(view: View) {
        toolButtons.forEach { it.isSelected = view == it }
    }

    /**
     * Repeated taps while the tool is already selected change only currentTool.
     */
    private fun activateSelectTool() {
        currentTool = ToolMode.SELECT
        if (!findViewById<ImageButton>(R.id.ib_main_select).isSelected) {
            selectToolButton(findViewById<ImageButton>(R.id.ib_main_select))
            switchToolContent(0)
            BoardPresenter.getInstance().setCurrentOperation(OperationType.SELECT)
        }
    }

    /**
     * The first tap selects the paint tool. Each later tap cycles to the next pen and slides the
     * icon in from its own width.
     */
    private fun activatePaintTool() {
        currentTool = ToolMode.PAINT
        BoardPresenter.getInstance().setCurrentOperation(OperationType.DRAW)
        if (!findViewById<ImageButton>(R.id.ib_main_paint).isSelected) {
            selectToolButton(findViewById<ImageButton>(R.id.ib_main_paint))
            switchToolContent(1)

        } else {
            // pageIndex is used here as the pen counter. It is incremented before the modulo, so
            // from 0 the next tap gives 1, the marker icon.
            val selectedResId = paintIcons[++pageIndex % paintIcons.size]
            findViewById<ImageButton>(R.id.ib_main_paint).background =
                resources.getDrawable(selectedResId)
            ObjectAnimator.ofFloat(
                findViewById<ImageButton>(R.id.ib_main_paint),
                "translationX",
                findViewById<ImageButton>(R.id.ib_main_paint).width.toFloat(),
                0f
            )
                .setDuration(200L)
                .start()
        }

        // Uses the same cycle of 3 as paintIcons, so index 0 is the normal pen, 1 the marker and 2
        // the brush. This keeps the pen in step with the icon.
        when (pageIndex % 3) {
            0 -> PenSettings.getInstance().selectPathShape()
            1 -> PenSettings.getInstance().selectMarkerPath()
            2 -> PenSettings.getInstance().selectBrushPath()
        }

    }


    /**
     * Requires initFragments to have run, because contentFragment is dereferenced with !!. The
     * first tap reapplies the saved shape choice, and later taps reopen its panels.
     */
    private fun activateShapeTool() {
        currentTool = ToolMode.SHAPE
        if (!findViewById<ImageButton>(R.id.ib_main_shape).isSelected) {
            BoardPresenter.getInstance().setCurrentOperation(OperationType.DRAW)
            switchToolContent(2)
            selectToolButton(findViewById<ImageButton>(R.id.ib_main_shape))
            contentFragment!!.selectShape(
                contentFragment!!.getSelectedGroup(),
                contentFragment!!.getSelectedIndex()
            )
        } else {
            contentFragment!!.showPanels()
        }
    }

    /**
     * Later taps alternate between the two erasers, with displayOffset as the counter.
     */
    private fun activateEraserTool() {
        currentTool = ToolMode.ERASER
        if (!findViewById<ImageButton>(R.id.ib_main_eraser).isSelected) {
            selectToolButton(findViewById<ImageButton>(R.id.ib_main_eraser))
            switchToolContent(0)
        } else {
            displayOffset++
            val i = eraserIcons[displayOffset % eraserIcons.size]
            findViewById<ImageButton>(R.id.ib_main_eraser).background =
                resources.getDrawable(i)
            ObjectAnimator.ofFloat(
                findViewById<ImageButton>(R.id.ib_main_eraser),
                "translationX",
                findViewById<ImageButton>(R.id.ib_main_eraser).width.toFloat(),
                0f
            )
                .setDuration(200L).start()
        }
        // An even count selects the object eraser and closes the eraser popup. An odd count
        // selects the point eraser and shows its popup.
        when (displayOffset % 2) {
            0 -> {
                BoardPresenter.getInstance().setCurrentOperation(OperationType.ERASER)
                dismissEraserPopup()
            }

            1 -> {
                BoardPresenter.getInstance().setCurrentOperation(OperationType.POINTERASER)
                showEraserPopup()
            }
        }
    }

    /**
     * 0 hides the tool panel, 1 shows the paint fragment and 2 shows the shape fragment. While
     * capturing2 is set, the panel stays hidden even though the fragment switch is still
     * committed.
     */
    private fun switchToolContent(toolIndex: Int) {
        when (toolIndex) {
            0 -> {
                findViewById<FrameLayout>(R.id.activity_paint_shape_contant).visibility = View.GONE
            }

            1 -> {
                fragmentManager.beginTransaction().hide(contentFragment)
                    .show(paintFragment)
                    .commitAllowingStateLoss()
                if (!capturing2) {
                    findViewById<FrameLayout>(R.id.activity_paint_shape_contant).visibility = View.VISIBLE
                }
            }

            2 -> {
                fragmentManager.beginTransaction().hide(paintFragment)
                    .show(contentFragment)
                    .commitAllowingStateLoss()
                if (!capturing2) {
                    findViewById<FrameLayout>(R.id.activity_paint_shape_contant).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Reapplies the button state for currentTool. SELECT and ERASER do not touch the content
     * panel.
     */
    fun restoreToolSelection() {
        when (currentTool) {
            ToolMode.SELECT -> selectToolButton(findViewById<ImageButton>(R.id.ib_main_select))
            ToolMode.PAINT -> {
                selectToolButton(findViewById<ImageButton>(R.id.ib_main_paint))
                switchToolContent(1)
            }

            ToolMode.SHAPE -> {
                selectToolButton(findViewById<ImageButton>(R.id.ib_main_shape))
                switchToolContent(2)
            }

            ToolMode.ERASER -> selectToolButton(findViewById<ImageButton>(R.id.ib_main_eraser))
        }
    }


    /**
     * Flips the flag first and animates to the new state. The toggle arrow is rotated 0° when
     * expanded and 180° when collapsed.
     */
    private fun toggleUtils(expanded: AtomicBoolean) {
        expanded.set(expanded.get().not())
        val expandTools = expanded.get()
        val toggleButton: View = findViewById<ImageButton>(R.id.ib_main_changeright)
        val toolPalette = findViewById<View>(R.id.ll_main_utils)
        AnimationHelper.animate(expandTools, toggleButton, toolPalette, DisplayConfig.getScreenWidth())
        if (expanded.get()) {
            findViewById<ImageButton>(R.id.ib_main_changeright).rotation = 0f
        } else {
            findViewById<ImageButton>(R.id.ib_main_changeright).rotation = 180f
        }
    }

    /**
     * Clicks are throttled. Before the popup opens, any pending selection is committed and the
     * preview, eraser popup and tool panel are closed.
     */
    private fun showAnchoredPopup(
        anchorOnRight: AtomicBoolean,
        anchor: ImageButton,
        popup: BasePopup
    ) {
        addDisposable(
            RxViewThrottle.getInstance().throttleClicks(anchor)!!
                .subscribe(object : Consumer<Any> {
                    override fun accept(`object`: Any?) {

                        BoardPresenter.getInstance().commitSelection()
                        hidePreview()
                        dismissEraserPopup()
                        selectToolButton(anchor)
                        switchToolContent(0)
                        popup
                            .setFlipDirection(anchorOnRight.get()).whenReady(object : BasePopup.PopupCallback {
                                override fun onReady(popupWindow: PopupWindow) {
                                    // anchorOnRight chooses between the START and END edges of the
                                    // container. Both use the same 120, 100 pixel offsets.
                                    if (anchorOnRight.get()) {
                                        popupWindow.showAtLocation(
                                            findViewById<ConstraintLayout>(R.id.cl_container),
                                            Gravity.START or Gravity.CENTER_VERTICAL,
                                            120,
                                            100
                                        )
                                    } else {
                                        popupWindow.showAtLocation(
                                            findViewById<ConstraintLayout>(R.id.cl_container),
                                            Gravity.END or Gravity.CENTER_VERTICAL,
                                            120,
                                            100
                                        )
                                    }
                                }
                            })

                    }
                })
        )
    }

    /**
     * Both fragments are added once, with the paint fragment showing to match the default PAINT
     * tool. The container's views are cleared first so only these two fragments are in it.
     */
    private fun initFragments() {
        paintFragment = PaintColorFragment()
        paintFragment!!.setListener(this)
        contentFragment = ShapeSelectFragment()
        contentFragment!!.setListener(this)
        findViewById<FrameLayout>(R.id.activity_paint_shape_contant).removeAllViews()
        fragmentManager.beginTransaction()
            .add(R.id.activity_paint_shape_contant, contentFragment)
            .add(R.id.activity_paint_shape_contant, paintFragment)
            .hide(contentFragment)
            .show(paintFragment)
            .commit()
    }


}
