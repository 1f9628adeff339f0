package com.soldevan.uboardmate.view.activity

import a.a.d.Consumer
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.os.Handler
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.camera.pen.UsbDeviceWatcher
import com.soldevan.uboardmate.model.ItemPageData
import com.soldevan.uboardmate.presenter.ActionContracts
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.PagePresenter
import com.soldevan.uboardmate.view.adapter.BaseViewHolder
import com.soldevan.uboardmate.view.adapter.PagePreviewAdapter
import com.soldevan.uboardmate.view.fagement.FragmentCallback
import com.soldevan.uboardmate.view.fagement.ShapeSelectFragment
import com.soldevan.uboardmate.view.popupwindow.BackgroundPopup
import com.soldevan.uboardmate.view.widget.GridSpacingItemDecoration
import com.soldevan.uboardmate.view.widget.PageAnimationView
import com.soldevan.uboardmate.view.widget.dialog.LoadingDialog
import com.soldevan.uboardmate.view.widget.drag.ItemDragCallback
import com.soldevan.uboardmate.view.widget.drag.ItemDragHelper
import com.soldevan.utils.DimenUtils
import com.soldevan.utils.DrawableLoader
import com.soldevan.utils.ToastUtils
import com.serenegiant.common.BaseActivity
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Collections

// The drawing screen. These members set up the page preview strip, react to moving, adding,
// copying and deleting pages there, and update the page navigation buttons.
class MainActivity : BaseActivity(), UsbDeviceWatcher.DeviceListener, ActionContracts.ActionCallback, FragmentCallback {
    var eraserIndex: Int = 0
    private var virtualDisplay: VirtualDisplay? = null
    private lateinit var contentFragment: ShapeSelectFragment
    private var handler: Handler? = null
    lateinit var dialog: LoadingDialog
    private var mediaProjection: MediaProjection? = null
    var brushIndex: Int = 0
    private var selectedIndex: Int = 0
    lateinit var popupWindow2: BackgroundPopup
    lateinit var presenter: PagePresenter
    lateinit var mPreviewAdapter: PagePreviewAdapter
    lateinit var inAnimation: Animation

    enum class ToolMode {
        SELECT,
        PAINT,
        SHAPE,
        ERASER
    }

    companion object {
        val selectMode: Int
            get() = selectModeValue

        val paintMode: Int
            get() {
                val drawMode = paintModeValue
                return drawMode
            }

        val shapeMode: Int
            get() = shapeModeValue

        val eraserMode: Int
            get() = pointerEraserModeValue
    }

    private fun setupPreview() {
        presenter = PagePresenter(this)
        rv_page_preview.visibility = View.VISIBLE
        val myLayoutManager = LinearLayoutManager(this)
        myLayoutManager.b(LinearLayoutManager.HORIZONTAL)
        rv_page_preview.layoutManager = myLayoutManager
        rv_page_preview.itemAnimator = DefaultItemAnimator()
        rv_page_preview.a(GridSpacingItemDecoration(4, 0, 4, 0))
        // The adapter is built over BoardPresenter's page list, so preview positions index the
        // same pages the board shows.
        mPreviewAdapter = PagePreviewAdapter(this, BoardPresenter.getInstance().pages)
        rv_page_preview.adapter = mPreviewAdapter
        val helper = ItemDragHelper(object : ItemDragCallback.Listener {
            private var draggedImage: ImageView? = null

            override fun onSelectedChanged(holder: BaseViewHolder?, actionState: Int) {
                when (actionState) {
                    // State 2 disables the scroll arrows and raises the dragged image. State 0
                    // lowers the image, refreshes the pages, re-enables the arrows and recomputes
                    // their visibility.
                    0 -> {
                        if (null != draggedImage) {
                            // This resets the elevation that state 2 raised to 40.
                            draggedImage?.translationZ = DimenUtils.dp2px(this@MainActivity, 0f)
                        }
                        mPreviewAdapter.refreshPages()
                        iv_scroll_left.isEnabled = true
                        iv_scroll_right.isEnabled = true
                        val visiblePosition = myLayoutManager.n()
                        // With two or fewer pages, both scroll arrows stay hidden.
                        if (nb_page.number <= 2) {
                            iv_scroll_left.visibility = View.INVISIBLE
                            iv_scroll_right.visibility = View.INVISIBLE
                        } else {
                            if (visiblePosition == 1) {
                                iv_scroll_left.visibility = View.INVISIBLE
                                iv_scroll_right.visibility = View.VISIBLE
                            } else if (visiblePosition == nb_page.number - 1) {
                                iv_scroll_left.visibility = View.VISIBLE
                                iv_scroll_right.visibility =  View.INVISIBLE
                            } else {
                                iv_scroll_left.visibility = View.VISIBLE
                                iv_scroll_right.visibility = View.VISIBLE
                            }
                        }
                    }
                    2 -> {
                        iv_scroll_left.isEnabled = false
                        iv_scroll_right.isEnabled = false
                        draggedImage = holder!!.findView<ImageView>(R.id.iv_page_content)
                        draggedImage!!.translationZ = 40f
                    }
                }
            }

            override fun onItemMove(from: Int, target: Int): Boolean {
                // Locking on the class object keeps a swap and the page-number bookkeeping that
                // follows it from interleaving with another move.
                synchronized(MainActivity::class.java) {
                    if (null != mPreviewAdapter.datas) {
                        Collections.swap(mPreviewAdapter.datas, from, target)
                        // keep the shown page number in step with the moved preview item
                        if (selectedIndex == eraserIndex) {
                            nb_page.pageText = (target + 1).toString()
                            mPreviewAdapter.setSelectedPosition(target)
                        } else {
                            val currentPage = nb_page.page
                            // Page numbers are 1-based and adapter positions are 0-based, hence
                            // the +1. An item at or before the shown page that moves past it
                            // shifts the shown page down one. With page 3 shown, moving index 0 to
                            // index 3 makes it page 2.
                            if (from + 1 <= currentPage && target + 1 > currentPage) {
                                nb_page.pageText = (currentPage - 1).toString()
                                mPreviewAdapter.setSelectedPosition(if(currentPage - 2 < 0) 0 else currentPage - 1)
                            } else if (from + 1 >= currentPage && target + 1 <= currentPage) {
                                nb_page.pageText = (currentPage + 1).toString()
                                mPreviewAdapter.setSelectedPosition(currentPage)
                            }
                        }
                        mPreviewAdapter.movePage(from, target)
                        startScreenCapture()
                    }
                }
                // This always returns false, whatever the move did.
                return false
            }

            override fun onItemSwiped(position: Int) {}
        })
        helper.attachToRecyclerView(rv_page_preview)
        helper.setDragEnabled(true)
        rv_page_preview.itemAnimator = DefaultItemAnimator()
        val animator = AnimatorSet()
        animator.play(ObjectAnimator.ofFloat(rv_page_preview, "alpha", 0f, 1f))
        animator.duration = 500L
        animator.start()
        rv_page_preview.a(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Arrow visibility is recomputed only once scrolling state returns to 0, not on
                // every scroll step.
                if (newState == 0) {
                    if (myLayoutManager.m() == 0 && myLayoutManager.n() == nb_page.number - 1) {
                        iv_scroll_left.visibility = View.INVISIBLE
                        iv_scroll_right.visibility = View.INVISIBLE
                    } else if (myLayoutManager.n() == nb_page.number - 1) {
                        iv_scroll_left.visibility = View.VISIBLE
                        iv_scroll_right.visibility = View.INVISIBLE
                    } else if (myLayoutManager.m() == 0) {
                        iv_scroll_left.visibility = View.INVISIBLE
                        iv_scroll_right.visibility = View.VISIBLE
                    } else {
                        iv_scroll_left.visibility = View.VISIBLE
                        iv_scroll_right.visibility = View.VISIBLE
                    }
                }
            }
        })
        mPreviewAdapter.setListener(object: PagePreviewAdapter.Companion.ActionListener {
            override fun onItemClick(view: View, position: Int, data: ItemPageData) {
                when (view.id) {
                    R.id.ib_add -> {
                        // This skips the tap while a page add or copy animation is already on the
                        // board, so two cannot overlap.
                        if (rv_draw_root.animateViewAdded.get()) return
                        // brushIndex counts pages, and no more than 15 are allowed. A refused
                        // request undoes the increment, so at 15 it goes to 16, the toast shows,
                        // and it drops back to 15.
                        if (++brushIndex > 15){
                            ToastUtils.show(R.string.toast_addPage_nocan)
                            brushIndex--
                            return
                        }
                        getResultSubject(this@MainActivity).a(object : Consumer<Boolean>{
                            override fun accept(t: Boolean) {
                                val pageAnimationView = PageAnimationView(this@MainActivity, position, PageAnimationView.addType)
                                if (pageAnimationView.addTo(rv_draw_root)) {
                                    // The animation starts 150 ms after the view is attached, and
                                    // only if addTo accepted it.
                                    Handler().postDelayed({ pageAnimationView.animateAddition() }, 150)
                                }
                            }
                        })
                    }
                    R.id.ib_copy -> {
                        if (rv_draw_root.animateViewAdded.get()) return
                        // This is the same 15-page limit and rollback as for adding.
                        if (++brushIndex > 15) {
                            ToastUtils.show(R.string.toast_addPage_nocan)
                            brushIndex--
                            return
                        }
                        getResultSubject(this@MainActivity).a(object : Consumer<Boolean>{
                            override fun accept(t: Boolean) {
                                val pageAnimationView = PageAnimationView(this@MainActivity, position, PageAnimationView.copyType)
                                if (pageAnimationView.addTo(rv_draw_root)) {
                                    Handler().postDelayed({ pageAnimationView.animate().alpha(0f).setDuration(850L).start() }, 150)
                                }
                            }
                        })
                    }
                    R.id.iv_page_content -> {
                        val currentPageNum = position + 1
                        // Tapping the page already shown does nothing.
                        if (currentPageNum == nb_page.page) return
                        mPreviewAdapter.selectAndRefresh(position)
                        // The old item is refreshed before pageText changes, while nb_page.page
                        // still names the previous page.
                        mPreviewAdapter.notifyChanged(nb_page.page - 1)
                        nb_page.pageText = currentPageNum.toString()
                        showPage(data)
                        mPreviewAdapter.notifyChanged(currentPageNum - 1)
                        hidePreview()
                        dismissEraserPopup()
                    }
                }
            }

            override fun onItemDelete(view: View, position: Int) {
                val tempPageNum = nb_page.page
                // The last remaining page cannot be deleted. Only the toast is shown.
                if (nb_page.number == 1) {
                    ToastUtils.show(DrawableLoader.getString(R.string.toast_deleted_undeleted))
                    return
                } else {
                    nb_page.numberText = if (nb_page.number - 1 < 1) 1.toString() else (nb_page.number - 1).toString()
                    // brushIndex is reset to the new page count so the add and copy limit stays in
                    // step after deletes.
                    brushIndex = nb_page.number
                    // Deleting at or before the shown page shifts it down one. With page 4 shown,
                    // deleting position 1 shows page 3. The result is clamped to at least 1.
                    if (position + 1 <= nb_page.page)
                        nb_page.pageText = if (nb_page.page - 1 < 1) 1.toString() else (nb_page.page - 1).toString()
                    if (position + 1 == tempPageNum) {
                        // tempPageNum holds the page number from before the decrement, so this
                        // branch runs only when the shown page itself is deleted. The item is read
                        // before removeItem runs, so with page 3 deleted, page becomes 2 and index
                        // 1, the page before it, is shown.
                        showPage(mPreviewAdapter.getItem(nb_page.page - 1))
                        mPreviewAdapter.selectAndRefresh(nb_page.page - 1)
                    } else if (position + 1 < tempPageNum)
                        mPreviewAdapter.selectAndRefresh(nb_page.page - 1)
                    startScreenCapture()
                }
                val list = mPreviewAdapter.datas!!
                // The size is read before removeItem, so a size of 2 or less means at most one
                // page is left and the scroll arrows are removed.
                if (list.size <= 2) {
                    iv_scroll_left.visibility = View.GONE
                    iv_scroll_right.visibility = View.GONE
                }
                mPreviewAdapter.removeItem(position)
                ToastUtils.show(DrawableLoader.getString(R.string.toast_deleted_deleted_1) + "\t" + (position + 1).toString() + "\t" + DrawableLoader.getString(R.string.toast_deleted_deleted_2))
            }

            override fun onDragStarted(position: Int) {
                // These record the 1-based dragged page and the page shown when the drag began.
                // onItemMove compares them to tell whether the shown page itself is moving.
                selectedIndex = position + 1
                eraserIndex = nb_page.page
            }
            })
        // After setup the preview strip starts hidden, even though it was made visible above and
        // faded in.
        hidePreview()
    }

    //展示需要访问的page，要更新的item等
    fun showPage(showData: ItemPageData) {
        // The current page is set before redrawAll so the redraw paints the newly chosen page. The
        // buttons are then updated from that page.
        BoardPresenter.getInstance().currentPage = showData
        BoardPresenter.getInstance().redrawAll()

        updatePageButtons()
    }

    /**
     * Next and last are enabled from the 1-based page position: both are off for a single page,
     * only one is on at either end, and both are on in between.
     */
    private fun updatePageButtons() {
        if (nb_page.number == 1) {
            ib_main_next.setEnabled(false)
            ib_main_last.setEnabled(false)
        } else if (nb_page.page == 1) {
            ib_main_next.setEnabled(true)
            ib_main_last.setEnabled(false)
        } else if (nb_page.page == nb_page.number) {
            ib_main_next.setEnabled(false)
            ib_main_last.setEnabled(true)
        } else {
            ib_main_next.setEnabled(true)
            ib_main_last.setEnabled(true)
        }

        val page = BoardPresenter.getInstance().currentPage
        // Redo is enabled only when the current page has redo entries, and undo only when it has
        // drawn data.
        ib_main_redo.setEnabled(page.mRedoList.size > 0)
        ib_main_undo.setEnabled(!(page.mAllDatas.size==0))

    }


    fun showPreviousPage() {
        val currentPageIndex = nb_page.page
        val pages = BoardPresenter.getInstance().pages
        // previousPageIndex is the 1-based target page, so the list and preview use
        // previousPageIndex - 1. From page 3 this shows page 2 at index 1.
        val previousPageIndex = currentPageIndex - 1
        // 上一步
        if (previousPageIndex > 0) {
            nb_page.pageText = previousPageIndex.toString()

            rv_page_preview.a(previousPageIndex - 1)
            mPreviewAdapter.selectAndRefresh(previousPageIndex - 1)
            showPage(pages[previousPageIndex - 1])
        } else {
            nb_page.pageText = 1.toString()
            ToastUtils.show(R.string.next_page)
        }
    }
}
