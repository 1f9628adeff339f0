/*
 * Exercises the shape picker of MainActivity under Robolectric: every shape in its lists is drawn
 * by one drag, and a rectangle takes the outline colour, width and fill set in the picker.
 * shapeLists walks the picker's view tree to find the RecyclerViews of shapes. openShapePicker
 * selects the shape tool and opens the panels. Results are read from the BoardPresenter
 * singleton's current page and from board pixels.
 */
package com.soldevan.uboardmate.view.activity

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.boardPixel
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.model.shape.model.BaseShape
import com.soldevan.uboardmate.model.shape.model.RectCurve
import com.soldevan.uboardmate.model.shape.model.ShapeType
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.view.adapter.ColorAdapter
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
class ShapeJobTest {
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun tearDown() = controller.pause().stop().destroy().let { }

    /**
     * A depth-first walk that returns every RecyclerView under view, descending into each
     * ViewGroup child and stopping at the first RecyclerView on each branch.
     */
    private fun shapeLists(view: View): List<RecyclerView> = when {
        view is RecyclerView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { shapeLists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens the shape picker (ib_main_shape) and taps its floating tag, which opens the panels; returns the picker. */
    private fun openShapePicker(activity: MainActivity): View {
        activity.findViewById<View>(R.id.ib_main_shape).performClick()
        val picker = activity.contentFragment!!.view!!
        stroke(picker.findViewById(R.id.ib_shape_tag), 5f, 5f)
        idleMain(0)
        return picker
    }

    @Test
    fun everyShapeOfThePickerIsDrawnByADrag() {
        controller = startMainActivity()
        val activity = controller.get()
        val picker = openShapePicker(activity)
        // Lists that share an adapter are counted once, and exactly three distinct lists must
        // remain.
        val lists = shapeLists(picker.findViewById(R.id.vp_shapes)).distinctBy { it.adapter }
        assertEquals(3, lists.size)
        for (list in lists) {
            // Taps each laid-out shape row, then drags from (60, 60) to (200, 220) to draw that
            // shape.
            for (i in 0 until list.childCount) {
                list.getChildAt(i).findViewById<View>(R.id.iv_shape).performClick()
                stroke(activity.drawView(), 60f, 60f, 120f, 140f, 200f, 220f)
            }
        }
        val drawn = BoardPresenter.getInstance().currentPage.mShapeAndPhoto.map { (it as BaseShape).mShapeType }
        // Enum comparison uses declaration order, so every type declared before TYPE_PATH must
        // appear among the drawn shapes.
        assertEquals(ShapeType.values().filter { it < ShapeType.TYPE_PATH }.toSet(), drawn.toSet())
        // One shape per tap and drag gives 27 in all across the three lists.
        assertEquals(27, drawn.size)
    }

    @Test
    fun aFlatFigureTakesTheOutlineColourWidthAndFillChosen() {
        controller = startMainActivity()
        val activity = controller.get()
        val picker = openShapePicker(activity)
        val rectangle = shapeLists(picker.findViewById(R.id.vp_shapes))
            .first { (it.adapter as ColorAdapter).data[0] == R.drawable.selector_shape_plane_rectangle }
        rectangle.getChildAt(0).findViewById<View>(R.id.iv_shape).performClick()
        picker.findViewById<View>(R.id.btn_shape_width_increase).performClick()
        picker.findViewById<View>(R.id.btn_shape_isfill).performClick()
        picker.findViewById<View>(R.id.sc_board_fill_color).performClick()
        idleMain(0)
        val wheel = picker.findViewById<View>(R.id.cp_shape_more_color)
        // middle is half the wheel's width: for a wheel 200 px wide it is 100, so the outline's
        // red tap lands at (50, 100) and the fill's green tap at (130, 48).
        val middle = wheel.width / 2f
        // outline (board tab): full value on the right ring, then red on the wheel's left side
        stroke(wheel, middle, wheel.height * 0.9f)
        stroke(wheel, middle * 0.5f, middle)
        // fill tab: green on the wheel's upper right
        picker.findViewById<View>(R.id.btn_shape_fill).performClick()
        stroke(wheel, middle + middle * 0.3f, middle - middle * 0.52f)
        stroke(activity.drawView(), 60f, 60f, 120f, 140f, 200f, 220f)

        val rect = BoardPresenter.getInstance().currentPage.mShapeAndPhoto.single() as RectCurve
        // One press of the width button takes the outline to 4.
        assertEquals(4f, rect.mBaseDrawPaint.strokeWidth)
        assertTrue(rect.mBaseDrawPaint.isEnabled)
        // The drag spans x 60 to 200 and y 60 to 220, so (130, 60) lies on the top edge and (130,
        // 140) inside the fill.
        val outline = boardPixel(130, 60)
        val inside = boardPixel(130, 140)
        assertTrue(Color.red(outline) > 200 && Color.green(outline) < 100)
        assertTrue(Color.green(inside) > 200 && Color.red(inside) < 100)
    }
}
