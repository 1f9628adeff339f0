/*
 * Renders the whiteboard's live stroke, selection and eraser previews on a SurfaceView placed on
 * top of the window. The init block builds three presenters and registers them with the
 * BoardPresenter singleton, and onTouchEvent forwards touches to that singleton. onDraw picks what
 * to paint from the singleton's current operation type, while refresh, clear and showBitmap are
 * the host callbacks that repaint, wipe or blit the surface. The first surfaceCreated paints the
 * surface white, and later ones ask the singleton to redraw everything from a worker thread.
 */
package com.soldevan.uboardmate.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.RelativeLayout
import com.soldevan.util.DrawFilterFactory
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.model.operation.OperationType
import com.soldevan.uboardmate.presenter.BitmapViewHost
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.CurrentPresenter
import com.soldevan.uboardmate.presenter.EraserPresenter
import com.soldevan.uboardmate.presenter.PresenterCallbacks
import com.soldevan.uboardmate.presenter.SelectPresenter
import com.soldevan.uboardmate.presenter.ViewContracts
import com.soldevan.uboardmate.view.activity.MainActivity

class DrawView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback, BitmapViewHost.BitmapView,
    ViewContracts.ViewListener, PresenterCallbacks.Callback {
    private val drawDataPresenter: CurrentPresenter
    private val selectPresenter: SelectPresenter
    private val eraserPresenter: EraserPresenter

    /**
     * Stays true until the first surfaceCreated has locked a canvas and painted it white.
     */
    private var firstDraw = true

    init {
        drawDataPresenter = CurrentPresenter(this)
        selectPresenter = SelectPresenter(this)
        eraserPresenter = EraserPresenter(this)
        // surfaceCreated only runs because this view is registered on its own holder here.
        holder.addCallback(this)
        setBackgroundColor(Color.TRANSPARENT)
        // Placing the surface above the window lets transparent pixels show the views underneath.
        setZOrderOnTop(true)
        setZOrderMediaOverlay(true)
        drawDataPresenter.resetCanvas()
        // The presenters are built above, so the singleton receives fully constructed instances.
        BoardPresenter.getInstance().setDrawPresenter(drawDataPresenter)
        BoardPresenter.getInstance().setSelectPresenter(selectPresenter)
        BoardPresenter.getInstance().setErasePresenter(eraserPresenter)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A new press dismisses popups and panels and drops the redo history, which requires this
        // view to live inside MainActivity. When the web container holds a child, returning false
        // leaves the touch unconsumed.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val activity = context as MainActivity
            activity.dismissEraserPopup()
            activity.hidePreview()
            BoardPresenter.getInstance().clearRedo()
            activity.contentFragment?.hidePanels()
            activity.paintFragment?.hidePalette()
            val webParsent = activity.findViewById<RelativeLayout>(R.id.rl_web_parsent)
            if (webParsent.childCount > 0) {
                return false
            }
        }
        // Touches go to the board only while the parent holds fewer than two children, e.g. one
        // child (this view) forwards, while an extra sibling makes every event unconsumed.
        return if (parentView.childCount >= 2) {
            false
        } else {
            BoardPresenter.getInstance().onTouchEvent(event)
            true
        }
    }


    override fun surfaceCreated(holder: SurfaceHolder) {
        // First creation fills the surface white; later ones redraw the board
        postDelayed({
            // The surface is locked off the UI thread after a 100 ms post, so neither the white
            // fill nor redrawAll blocks the main thread.
            Thread {
                if (firstDraw) {
                    // A null canvas returns without clearing firstDraw, so the next surfaceCreated
                    // tries the white fill again.
                    val canvas = holder.lockCanvas() ?: return@Thread
                    canvas.drawColor(Color.WHITE)
                    holder.unlockCanvasAndPost(canvas)
                    firstDraw = false
                } else {
                    BoardPresenter.getInstance().redrawAll()
                }
            }.start()
        }, 100)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Log.d("DrawView", "surfaceDestroyed")
    }

    override fun getView(): View = this

    override fun onDraw(canvas: Canvas) {
        canvas.setDrawFilter(DrawFilterFactory.getDrawFilter())
        // Each frame starts cleared, so only the preview for the current operation is visible.
        DrawFilterFactory.clearCanvas(canvas)
        when (BoardPresenter.getInstance().getCurrentOperation()) {
            OperationType.DRAW -> {
                // While a selection preview bitmap exists, draw mode shows that bitmap under its
                // transform instead of the stroke list.
                if (selectPresenter.previewBitmap != null) {
                    canvas.drawBitmap(
                        selectPresenter.previewBitmap!!, selectPresenter.transformMatrix, null as Paint?
                    )
                } else {
                    val datas = drawDataPresenter.getDrawDataList()
                    for (data in datas) {
                        data.onDraw(canvas)
                    }
                }
            }

            OperationType.SELECT, OperationType.GESTURESELECT -> {
                selectPresenter.curve.onDraw(canvas)
                if (selectPresenter.previewBitmap != null) {
                    canvas.drawBitmap(
                        selectPresenter.previewBitmap!!,
                        selectPresenter.transformMatrix,
                        null as Paint?
                    )
                }
            }

            OperationType.ERASER -> {
                eraserPresenter.currentCurve.onDraw(canvas)
                if (eraserPresenter.eraserBitmap != null) {
                    canvas.drawBitmap(
                        eraserPresenter.eraserBitmap!!, eraserPresenter.mPhoto.postMatrix, null as Paint?
                    )
                }
            }

            OperationType.POINTERASER, OperationType.GESTUREERASER -> {
                // The background and all board items are re-rendered only once at least one curve
                // has been erased.
                if (eraserPresenter.erasedCurveIds.size > 0) {
                    drawDataPresenter.drawBackground(canvas)
                    drawDataPresenter.drawItems(
                        BoardPresenter.getInstance().getDatas(),
                        canvas, true
                    )
                }
                // eraserBitmap takes precedence, so gestureEraserBitmap is drawn only when no
                // eraserBitmap is set.
                if (eraserPresenter.eraserBitmap != null) {
                    canvas.drawBitmap(
                        eraserPresenter.eraserBitmap!!, eraserPresenter.mPhoto.postMatrix, null as Paint?
                    )
                } else if (eraserPresenter.gestureEraserBitmap != null) {
                    canvas.drawBitmap(
                        eraserPresenter.gestureEraserBitmap!!,
                        eraserPresenter.mPhoto.postMatrix,
                        null as Paint?
                    )
                }
            }

            else -> {}
        }
    }

    override fun refresh() {
        // invalidate schedules onDraw rather than drawing immediately.
        invalidate()
    }

    override fun clear() {
        // The surface lies transparent on top of the window, so clearing it leaves only what is
        // under the board.
        val canvas = holder.lockCanvas() ?: return
        DrawFilterFactory.clearCanvas(canvas)
        holder.unlockCanvasAndPost(canvas)
    }

    override fun showBitmap(bitmap: Bitmap) {
        // Drawing a recycled bitmap throws, so it is skipped.
        if (bitmap.isRecycled) {
            return
        }
        // The bitmap is blitted at the origin without scaling, straight to the holder and without
        // clearing first, so pixels outside its bounds keep their old content.
        val canvas = getHolder().lockCanvas()
        if (canvas == null) {
            return
        }
        canvas.setDrawFilter(DrawFilterFactory.getDrawFilter())
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        getHolder().unlockCanvasAndPost(canvas)
    }

    /**
     * The cast throws if the parent is not a RelativeLayout.
     */
    override val parentView: RelativeLayout
        get() = parent as RelativeLayout
}
