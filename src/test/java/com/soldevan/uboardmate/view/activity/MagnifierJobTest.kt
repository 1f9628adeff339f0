package com.soldevan.uboardmate.view.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.clickToolsItem
import com.soldevan.uboardmate.grantScreenCapture
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.view.widget.magnifier.MagnifierView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MagnifierJobTest {

    private val left = Color.rgb(200, 0, 200)
    private val right = Color.rgb(0, 200, 0)

    /**
     * Renders the view into a bitmap of its own size and reads one pixel; the view must already be
     * laid out.
     */
    private fun shown(view: View, x: Int, y: Int): Int {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(x, y)
    }

    @Test
    fun magnifierEnlargesTheCaptureTwiceInCircleOrSquareAndCloses() {
        val activity = startMainActivity().get()
        val root = activity.window.decorView
        val centerX = root.width / 2
        val centerY = root.height / 2
        // The captured screen: one colour left of centerX + 40, another right of it.
        val pixels = IntArray(root.width * root.height) { if (it % root.width < centerX + 40) left else right }
        activity.clickToolsItem(R.id.tv_util_magnifier)
        // The tool asks for a screen capture and gets this bitmap; as it % width is the column,
        // every row splits at centerX + 40.
        grantScreenCapture(activity, Bitmap.createBitmap(pixels, root.width, root.height, Bitmap.Config.ARGB_8888))

        val shot = activity.findViewById<ViewGroup>(R.id.rl_shot)
        val magnifier = shot.getChildAt(0) as MagnifierView
        val popup = activity.popupWindow!!
        assertTrue(popup.isShowing)
        // The circle (radius 90) around the centre shows the screen twice as large: 60 px right of the centre lies what is 30 px right of it.
        assertEquals(left, shown(magnifier, centerX + 60, centerY))
        // Far outside the circle the capture shows unmagnified, so the right-hand colour.
        assertEquals(right, shown(magnifier, root.width - 5, centerY))

        // Square (90 x 90): 60 px right of the centre is outside it, until its corner handle is dragged outwards.
        popup.contentView.findViewById<View>(R.id.ib_magnifier_selectShape).performClick()
        assertEquals(right, shown(magnifier, centerX + 60, centerY))
        // Drags the square's corner about 30 px outwards; then 60 px right of the centre maps to
        // 30 px, still left of centerX + 40.
        stroke(magnifier, centerX + 45f, centerY + 45f, centerX + 60f, centerY + 46f, centerX + 75f, centerY + 47f)
        assertEquals(left, shown(magnifier, centerX + 60, centerY))

        // The light button dims the screen around the magnifier.
        popup.contentView.findViewById<View>(R.id.ib_magnifier_selectLight).performClick()
        assertEquals(Color.parseColor("#484848"), shown(magnifier, root.width - 5, centerY))

        popup.contentView.findViewById<View>(R.id.ib_magnifier_closed).performClick()
        // Closing removes the magnifier and its popup and leaves the tools bar visible.
        assertEquals(0, shot.childCount)
        assertFalse(popup.isShowing)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_main_utils).visibility)
    }
}
