/*
 * Checks under Robolectric that the pen's colour and width choices land on the strokes drawn with
 * them and on the board's cache bitmap, and that the highlighter draws a translucent MarkCurve.
 * The single test drives the palette fragment: it taps swatches and the width button, draws, reads
 * the paths from the BoardPresenter singleton's current page and samples pixels, then picks a
 * colour on the wheel and switches to the highlighter.
 */
package com.soldevan.uboardmate.view.activity

import android.graphics.Color
import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.model.shape.model.MarkCurve
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.view.widget.CheckGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class PenJobTest {
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun tearDown() = controller.pause().stop().destroy().let { }

    @Test
    fun strokesLandInTheirColourAndWidthAndTheMarkerIsTranslucent() {
        controller = startMainActivity()
        val activity = controller.get()
        // The palette lives in the paint fragment's view, and the !! fail the test if either is
        // missing.
        val palette = activity.paintFragment!!.view!!
        // a tap on the floating tag opens the palette
        stroke(palette.findViewById(R.id.ib_color_tag), 5f, 5f)
        // idleMain(0) runs the posted work that opens the palette before its views are used.
        idleMain(0)
        val swatches = palette.findViewById<CheckGroup>(R.id.cb_color_rg)
        swatches.getChildAt(5).performClick()  // red
        stroke(activity.drawView(), 20f, 100f, 100f, 100f, 180f, 100f)
        swatches.getChildAt(7).performClick()  // blue
        palette.findViewById<View>(R.id.btn_color_increase).performClick()
        stroke(activity.drawView(), 20f, 300f, 100f, 300f, 180f, 300f)

        val paths = BoardPresenter.getInstance().currentPage.mAllPaths
        assertEquals(2, paths.size)
        // Child indices count from 0 and colour names from 1, so child 5 is PaintColor6 and child
        // 7 is PaintColor8.
        val red = activity.resources.getColor(R.color.PaintColor6)
        val blue = activity.resources.getColor(R.color.PaintColor8)
        assertEquals(red, paths[0].mBaseDrawPaint.color)
        // The first stroke has width 3, and one press of the increase button gives the second
        // stroke width 4.
        assertEquals(3f, paths[0].mBaseDrawPaint.strokeWidth)
        assertEquals(blue, paths[1].mBaseDrawPaint.color)
        assertEquals(4f, paths[1].mBaseDrawPaint.strokeWidth)
        // Pixels are sampled at x 100 on each horizontal stroke, at y 100 and y 300, in the draw
        // presenter's cache bitmap.
        val board = BoardPresenter.getInstance().drawPresenter.cacheBitmap
        assertTrue(Color.red(board.getPixel(100, 100)) > 200 && Color.blue(board.getPixel(100, 100)) < 100)
        assertTrue(Color.blue(board.getPixel(100, 300)) > 200 && Color.red(board.getPixel(100, 300)) < 100)

        // the palette's second page: a touch on the left of the colour wheel picks red
        palette.findViewById<View>(R.id.ib_color_more).performClick()
        idleMain(0)
        val wheel = palette.findViewById<View>(R.id.cp_paint_color_more_view)
        stroke(wheel, wheel.width * 0.25f, wheel.height / 2f)
        // tapping the selected pen button takes the highlighter
        activity.findViewById<View>(R.id.ib_main_paint).performClick()
        stroke(activity.drawView(), 20f, 200f, 100f, 200f, 180f, 200f)
        // The third path on the page, drawn at y 200 after the switch.
        val marker = paths[2]
        assertTrue(marker is MarkCurve)
        // An alpha of 100 out of 255 makes the marker translucent, while its red comes from the
        // wheel pick.
        assertEquals(100, Color.alpha(marker.mBaseDrawPaint.color))
        assertTrue(Color.red(marker.mBaseDrawPaint.color) > 200 && Color.blue(marker.mBaseDrawPaint.color) < 100)
    }
}
