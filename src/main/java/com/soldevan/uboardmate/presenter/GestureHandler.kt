package com.soldevan.uboardmate.presenter

import android.view.MotionEvent
import com.soldevan.base.bus.RxBus
import com.soldevan.base.bus.event.EnabledEvent
import com.soldevan.uboardmate.model.DataType
import com.soldevan.uboardmate.model.DrawData
import com.soldevan.uboardmate.model.operation.Cut
import com.soldevan.uboardmate.model.operation.Delete
import com.soldevan.uboardmate.model.operation.Move
import com.soldevan.uboardmate.model.operation.MultipleOperation
import com.soldevan.uboardmate.model.operation.Operation
import java.util.LinkedList

/**
 * Takes every touch while a selection exists. One finger inside the frame drags the selection,
 * two fingers scale and rotate it about its centre, and a tap on one of its icons copies (top
 * left), cuts (bottom left) or deletes (top right) it. A touch outside drops the selection and
 * goes on to the current tool. Each change is recorded on the page so it can be undone.
 */
class GestureHandler(private val selectPresenter: SelectPresenter) {

    private enum class Mode { NONE, DRAG, TRANSFORM, COPY, CUT, DELETE }

    private var mode = Mode.NONE
    private var lastX = 0F
    private var lastY = 0F
    private var movedX = 0F
    private var movedY = 0F
    private var startDistance = 0F
    private var startAngle = 0F
    private var centerX = 0F
    private var centerY = 0F
    private var scale = 1F
    private var angle = 0F

    fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onDown(event)
            // Only a second finger added during a drag starts a transform. A second finger while
            // an icon is pressed, or a third finger, is ignored.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2 && mode == Mode.DRAG) {
                // A second finger turns the drag into a scale and rotate gesture.
                endDrag()
                beginTransform(event)
            }
            MotionEvent.ACTION_MOVE -> when (mode) {
                Mode.DRAG -> drag(event.x, event.y)
                Mode.TRANSFORM -> if (event.pointerCount >= 2) transform(event)
                else -> {}
            }
            MotionEvent.ACTION_POINTER_UP -> if (mode == Mode.TRANSFORM) {
                // The gesture ends when either finger lifts; the other one does nothing more.
                endTransform()
                mode = Mode.NONE
            }
            MotionEvent.ACTION_UP -> onUp(event.x, event.y)
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled touch keeps what a drag or turn did so far, but presses no icon.
                if (mode == Mode.COPY || mode == Mode.CUT || mode == Mode.DELETE) mode = Mode.NONE
                onUp(lastX, lastY)
            }
        }
    }

    private fun onDown(event: MotionEvent) {
        val x = event.x
        val y = event.y
        // The icons stick out of the frame at its corners, so they are tested first.
        mode = when {
            selectPresenter.copyBounds.contains(x, y) -> Mode.COPY
            selectPresenter.markBounds.contains(x, y) -> Mode.CUT
            selectPresenter.deleteBounds.contains(x, y) -> Mode.DELETE
            selectPresenter.selectionBounds?.contains(x, y) == true -> Mode.DRAG
            else -> Mode.NONE
        }
        if (mode == Mode.NONE) {
            selectPresenter.clearSelection()
            BoardPresenter.getInstance().dispatchTouch(event)
            return
        }
        // Reset for each gesture, so a Move records only this drag's offset.
        lastX = x
        lastY = y
        movedX = 0F
        movedY = 0F
    }

    private fun onUp(x: Float, y: Float) {
        when (mode) {
            Mode.DRAG -> endDrag()
            Mode.TRANSFORM -> endTransform()
            // An icon acts only when the finger is lifted on the icon it went down on.
            Mode.COPY -> if (selectPresenter.copyBounds.contains(x, y)) copy()
            Mode.CUT -> if (selectPresenter.markBounds.contains(x, y)) cut()
            Mode.DELETE -> if (selectPresenter.deleteBounds.contains(x, y)) delete()
            Mode.NONE -> {}
        }
        mode = Mode.NONE
    }

    private fun drag(x: Float, y: Float) {
        // Deltas are taken from the previous event, not from the gesture start. lastX and lastY
        // advance even when the step is taken back below, so the rejected distance is dropped
        // rather than applied later.
        val dx = x - lastX
        val dy = y - lastY
        lastX = x
        lastY = y
        selectPresenter.translateSelection(dx, dy)
        // A step that would take the selection off the board is taken back.
        if (!selectPresenter.isSelectionInBoard()) {
            selectPresenter.translateSelection(-dx, -dy)
            return
        }
        movedX += dx
        movedY += dy
        selectPresenter.applySelection()
    }

    /**
     * Only the net accepted offset counts. Moving right 5 and back left 5 leaves 0 and records no
     * Move.
     */
    private fun endDrag() {
        if (movedX != 0F || movedY != 0F) {
            record(Move(movedX, movedY))
        }
        movedX = 0F
        movedY = 0F
    }

    private fun beginTransform(event: MotionEvent) {
        // With no selection bounds nothing is set up, and mode stays DRAG.
        val bounds = selectPresenter.selectionBounds ?: return
        // The centre is fixed for the whole gesture, so each new angle and scale replaces the
        // last one about the same point.
        centerX = bounds.centerX()
        centerY = bounds.centerY()
        startDistance = distance(event)
        startAngle = angle(event)
        scale = 1F
        angle = 0F
        mode = Mode.TRANSFORM
    }

    private fun transform(event: MotionEvent) {
        if (startDistance == 0F) return
        // Measured against the gesture start, not the last event. Fingers that began 200 px apart
        // and are now 300 px apart give 1.5.
        val factor = distance(event) / startDistance
        // The presenter ignores some factors, so only an applied one is kept.
        if (selectPresenter.scaleSelection(factor, centerX, centerY)) scale = factor
        // In degrees. atan2 gives values from -180 to 180, so the difference can range from -360
        // to 360. A start of 10° and a current 40° give 30.
        val newAngle = angle(event) - startAngle
        // The shapes undo their last turn before taking a new one, so an unchanged angle is not
        // applied again.
        if (newAngle != angle) {
            angle = newAngle
            selectPresenter.rotateSelection(angle, centerX, centerY)
        }
        selectPresenter.applySelection()
    }

    private fun endTransform() {
        // Fixes the new pose, so the next gesture starts from it.
        selectPresenter.uprightSelection()
        // scale and angle hold totals for the whole gesture, so one MultipleOperation covers all
        // of it.
        if (scale != 1F || angle != 0F) {
            val operation = MultipleOperation()
            if (scale != 1F) {
                operation.mScale = scale
                operation.mScaleCenterX = centerX
                operation.mScaleCenterY = centerY
            }
            if (angle != 0F) {
                operation.mAndle = angle
                operation.mRotateCenterX = centerX
                operation.mRotateCenterY = centerY
            }
            record(operation)
        }
        scale = 1F
        angle = 0F
        selectPresenter.applySelection()
    }

    private fun copy() {
        // A new list, so later selection changes do not alter what will be pasted. The items
        // themselves are shared, not copied.
        PasteManager.setPasteDatas(LinkedList<DrawData>(selectPresenter.selectedItems))
        // Shows the paste button.
        RxBus.instance.post(EnabledEvent(true))
    }

    private fun cut() {
        PasteManager.setPasteDatas(LinkedList<DrawData>(selectPresenter.selectedItems))
        // Recorded before clearSelection, because record reads the selected indices and the
        // presenter clears them along with the selection.
        record(Cut())
        selectPresenter.markDeleted()
        selectPresenter.clearSelection()
        RxBus.instance.post(EnabledEvent(true))
    }

    private fun delete() {
        record(Delete())
        // Marked and then deselected, so an undo brings the items back drawn, not left selected.
        selectPresenter.markDeleted()
        selectPresenter.clearSelection()
    }

    /**
     * Adds the operation to the page for the items selected now; the page drops the redo history
     * that a new change makes void.
     */
    private fun record(operation: Operation) {
        // Copies, because the presenter clears its sets when the selection goes.
        operation.mSelectedCurveId = HashSet(selectPresenter.selectedCurveIndices)
        operation.mSelectedSPId = HashSet(selectPresenter.selectedPhotoIndices)
        BoardPresenter.getInstance().addOperation(operation as DataType)
    }

    private fun distance(event: MotionEvent): Float {
        // Only pointers 0 and 1 are measured, so any further finger is ignored.
        val dx = event.getX(1) - event.getX(0)
        val dy = event.getY(1) - event.getY(0)
        return Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
    }

    private fun angle(event: MotionEvent): Float {
        val dx = event.getX(1) - event.getX(0)
        val dy = event.getY(1) - event.getY(0)
        return Math.toDegrees(Math.atan2(dy.toDouble(), dx.toDouble())).toFloat()
    }
}
