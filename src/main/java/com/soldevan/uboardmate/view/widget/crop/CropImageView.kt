/*
 * Shows a picture fitted and centred in the view under a crop frame that the user drags or
 * resizes, and cuts the framed part out at the picture's resolution. layoutImage runs from
 * setDrawable and from onSizeChanged; it sets imageRect and centres the frame again, so resizing
 * the view discards the user's changes to the frame. ACTION_DOWN picks a corner or the inside,
 * each move changes the frame within imageRect, and onDraw and cropImage both read the two
 * rectangles.
 */
package com.soldevan.uboardmate.view.widget.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View

/**
 * Shows a picture (the screenshot) with a crop frame over it. The frame is moved by dragging its
 * inside and resized by dragging its corners; cropImage is the part of the picture inside it.
 */
class CropImageView(context: Context) : View(context) {

    var presenter: CropScreenController? = null

    private var drawable: Drawable? = null

    /**
     * Requested frame size in view pixels, kept so layoutImage can apply it again after a size
     * change; it is shrunk to the drawn picture when larger.
     */
    private var frameWidth = 0
    private var frameHeight = 0

    /** Where the picture is drawn, fitted into the view and centred. */
    private val imageRect = RectF()

    private val frame = RectF()

    private val handleRadius = 24F
    /**
     * Smallest frame side, equal to the width of a corner's touch box (handleRadius on either side
     * of the corner).
     */
    private val minFrameSize = 2 * handleRadius

    private var dragCorner = NONE
    private var lastX = 0F
    private var lastY = 0F

    private val shadePaint = Paint().apply { color = Color.argb(128, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3F
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /** The picture, and the width and height of the crop frame it starts with. */
    fun setDrawable(drawable: Drawable, frameWidth: Int, frameHeight: Int) {
        this.drawable = drawable
        this.frameWidth = frameWidth
        this.frameHeight = frameHeight
        layoutImage()
        invalidate()
    }

    /** The part of the picture inside the frame, at the picture's own resolution. */
    val cropImage: Bitmap?
        get() {
            val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return null
            // Both rectangles stay empty until layoutImage has run with a picture and a laid-out
            // view.
            if (imageRect.isEmpty || frame.isEmpty) return null
            val scaleX = bitmap.width / imageRect.width()
            val scaleY = bitmap.height / imageRect.height()
            // E.g. a 2000x800 bitmap drawn at (0,50,1000,450) gives scale 2, so a frame from x 200
            // to 800 maps to left 400 and width 1200; the start is clamped inside the bitmap and
            // the size to what remains, so createBitmap gets a valid region.
            val left = ((frame.left - imageRect.left) * scaleX).toInt().coerceIn(0, bitmap.width - 1)
            val top = ((frame.top - imageRect.top) * scaleY).toInt().coerceIn(0, bitmap.height - 1)
            val width = (frame.width() * scaleX).toInt().coerceIn(1, bitmap.width - left)
            val height = (frame.height() * scaleY).toInt().coerceIn(1, bitmap.height - top)
            return Bitmap.createBitmap(bitmap, left, top, width, height)
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutImage()
    }

    private fun layoutImage() {
        val picture = drawable ?: return
        if (width == 0 || height == 0) return
        val pictureWidth = if (picture.intrinsicWidth > 0) picture.intrinsicWidth.toFloat() else width.toFloat()
        val pictureHeight = if (picture.intrinsicHeight > 0) picture.intrinsicHeight.toFloat() else height.toFloat()
        // Fits the whole picture: a 2000x800 picture in a 1000x500 view gets scale 0.5, is drawn
        // 1000x400, and is centred with its top at 50.
        val scale = Math.min(width / pictureWidth, height / pictureHeight)
        val drawnWidth = pictureWidth * scale
        val drawnHeight = pictureHeight * scale
        imageRect.set((width - drawnWidth) / 2, (height - drawnHeight) / 2,
                (width + drawnWidth) / 2, (height + drawnHeight) / 2)
        picture.setBounds(imageRect.left.toInt(), imageRect.top.toInt(), imageRect.right.toInt(), imageRect.bottom.toInt())
        // Continuing the example, a requested 600x600 frame becomes 600x400, centred on the
        // picture.
        val frameW = Math.min(frameWidth.toFloat(), imageRect.width())
        val frameH = Math.min(frameHeight.toFloat(), imageRect.height())
        frame.set(imageRect.centerX() - frameW / 2, imageRect.centerY() - frameH / 2,
                imageRect.centerX() + frameW / 2, imageRect.centerY() + frameH / 2)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val picture = drawable ?: return
        picture.draw(canvas)
        // The picture outside the frame is shaded.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint)
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint)
        // The side strips span only the frame's height, so no area is shaded twice.
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint)
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint)
        canvas.drawRect(frame, framePaint)
        for (corner in CORNERS) {
            // Handles are drawn at radius 12, but a touch within 24 of a corner on both axes picks
            // that corner.
            canvas.drawCircle(cornerX(corner), cornerY(corner), handleRadius / 2, handlePaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Corners are tried before the inside, so a touch near a corner resizes the frame.
                // When nothing matches, the down returns false and this view gets no more events
                // of that gesture.
                dragCorner = CORNERS.firstOrNull {
                    Math.abs(x - cornerX(it)) <= handleRadius && Math.abs(y - cornerY(it)) <= handleRadius
                } ?: if (frame.contains(x, y)) INSIDE else NONE
                lastX = x
                lastY = y
                return dragCorner != NONE
            }
            MotionEvent.ACTION_MOVE -> {
                // The inside moves by the step since the last event, while a dragged corner goes
                // straight to the finger.
                if (dragCorner == INSIDE) moveFrame(x - lastX, y - lastY) else if (dragCorner != NONE) moveCorner(x, y)
                lastX = x
                lastY = y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragCorner = NONE
        }
        return true
    }

    /** Moves the whole frame, stopping at the picture's edges. */
    private fun moveFrame(dx: Float, dy: Float) {
        // Clamping the step rather than the result keeps the frame's size: with frame.left 10 and
        // imageRect.left 0, a step of -30 becomes -10.
        val offsetX = dx.coerceIn(imageRect.left - frame.left, imageRect.right - frame.right)
        val offsetY = dy.coerceIn(imageRect.top - frame.top, imageRect.bottom - frame.bottom)
        frame.offset(offsetX, offsetY)
    }

    /** Moves the dragged corner, keeping the frame on the picture and not smaller than its handles. */
    private fun moveCorner(x: Float, y: Float) {
        when (dragCorner) {
            // The x and y edges are set independently by the corner's side, and the bound at the
            // frame's other edge stops a corner from crossing it.
            TOP_LEFT, BOTTOM_LEFT -> frame.left = x.coerceIn(imageRect.left, frame.right - minFrameSize)
            else -> frame.right = x.coerceIn(frame.left + minFrameSize, imageRect.right)
        }
        when (dragCorner) {
            TOP_LEFT, TOP_RIGHT -> frame.top = y.coerceIn(imageRect.top, frame.bottom - minFrameSize)
            else -> frame.bottom = y.coerceIn(frame.top + minFrameSize, imageRect.bottom)
        }
    }

    private fun cornerX(corner: Int) = if (corner == TOP_LEFT || corner == BOTTOM_LEFT) frame.left else frame.right

    private fun cornerY(corner: Int) = if (corner == TOP_LEFT || corner == TOP_RIGHT) frame.top else frame.bottom

    companion object {
        private const val NONE = 0
        private const val INSIDE = 1
        private const val TOP_LEFT = 2
        private const val TOP_RIGHT = 3
        private const val BOTTOM_LEFT = 4
        private const val BOTTOM_RIGHT = 5
        /**
         * Order matters when handle boxes overlap on a small frame, because firstOrNull takes the
         * earliest, top left first.
         */
        private val CORNERS = intArrayOf(TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT)
    }
}
