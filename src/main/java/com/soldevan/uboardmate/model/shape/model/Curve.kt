/*
 * Builds a freehand stroke from touch events. A touch down starts the path, and each move far
 * enough from the last point adds a smoothed quadratic segment. A touch up adds the last point and
 * rebuilds a zero-length path from straight segments.
 */
package com.soldevan.uboardmate.model.shape.model

import android.graphics.Canvas
import android.graphics.PathMeasure
import android.graphics.PointF

import com.soldevan.uboardmate.paint.HighlighterPen

import java.util.LinkedList

/**
 * Description :
 * 自由曲线
 */
open class Curve: BaseShape{

    var mEraserPaths= LinkedList<Int>()
    private val pm = PathMeasure()
    /**
     * Minimum move on either axis before a point is recorded, so smaller jitter is ignored.
     */
    private val TOUCH_TOLERANCE = 3f



    constructor(paintBase: HighlighterPen) : super(paintBase)

    /**
     * Replays points as down for the first, up for the last and move for the rest. A one-point
     * list only gets a down, and an empty list draws nothing.
     */
    constructor(curve: Curve, arrayList: List<PointF>):this(curve.mBaseDrawPaint as HighlighterPen){
        val size = arrayList.size
        for (i in 0 until size){
            val cur = arrayList[i]
            if (i == 0){
                onTouchDown(cur.x, cur.y)
            }else if (i == size - 1){
                onTouchUp(cur.x, cur.y)
            }else{
                onTouchMove(cur.x, cur.y)
            }
        }
    }


    override  fun onDraw(canvas: Canvas) {
        canvas.drawPath(mPath, mBaseDrawPaint.getPaint())
        // Bounds are refreshed on every draw, so selection follows the stroke as last drawn.
        mPath.computeBounds(mSelectRectF, true)
    }

    /**
     * 按下
     */
    override fun onTouchDown(x: Float, y: Float) {
        super.onTouchDown(x, y)
        mPath.moveTo(x, y)
        mStartX = x
        mStartY = y
        mEndX = x
        mEndY = y
    }

    override fun onTouchMove(x: Float, y: Float) {
        val dx = Math.abs(x - mEndX)
        val dy = Math.abs(y - mEndY)

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPoints.add(PointF(x, y))
            selectPoint.add(PointF(x, y))
            // The previous point is the control and the segment ends midway, so going from (0,0)
            // to (10,0) ends at (5,0).
            mPath.quadTo(mEndX, mEndY, (x + mEndX) / 2, (y + mEndY) / 2)
            mEndX = x
            mEndY = y

        }
    }

    override fun onTouchUp(x: Float, y: Float) {
        // Sends the release point through the same tolerance check as a move.
        onTouchMove(x, y)
        pm.setPath(mPath, false)
        // A zero-length path (e.g. a tap) is rebuilt from straight segments so it stays visible
        if (pm.length == 0f) {
            mPath.rewind()
            val size = mPoints.size

            if (size == 1) {
                val pt = mPoints.first
                // A single point becomes a one-pixel diagonal line ending at it.
                mPath.moveTo(pt.x - 1, pt.y - 1)
                mPath.lineTo(pt.x, pt.y)
            } else {
                var i = 0
                while (i < size) {
                    if (i == 0) {
                        mPath.moveTo(mPoints[i].x, mPoints[i].y)
                    } else if (i == size - 1) {
                        mPath.lineTo(mPoints[i].x, mPoints[i].y)
                    } else {
                        // Inner points are shifted by one pixel so the segments have nonzero
                        // length.
                        mPath.lineTo(mPoints[i].x + 1, mPoints[i].y + 1)
                    }
                    i++
                }
            }
        }

    }
}
