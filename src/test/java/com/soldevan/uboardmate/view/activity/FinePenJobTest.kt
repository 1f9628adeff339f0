/*
 * Sets a known stylus MAC, turns writing on from the menu and checks that the switch is stored as
 * "finePenEnable". A stroke with touch size 0.002 is then drawn as a fine pen in opaque blue at
 * width 1, while a normal stroke stays opaque black at width 3.
 */
package com.soldevan.uboardmate.view.activity

import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.config.AppPrefs
import com.soldevan.uboardmate.clickMenuItem
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.freshPrefs
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.prefs.PrefsManager
import com.soldevan.uboardmate.sizedStroke
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.stroke
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class FinePenJobTest {
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun tearDown() = controller.pause().stop().destroy().let { }

    @Test
    fun writingSwitchTurnsOnTheFinePenForThinTips() {
        // the panel's stylus board is known (the menu shows the writing switch only then)
        AppPrefs.StylusStateHolder.stylusMac = "00:11:22:33:44:55"
        freshPrefs()
        controller = startMainActivity()
        val activity = controller.get()
        activity.clickMenuItem(R.id.tv_menu_switch_writing)
        // The on button of the switch dialog stores the choice.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_on).performClick()
        assertTrue(PrefsManager.getInstance().getBoolean("finePenEnable", false))

        sizedStroke(activity.drawView(), 0.002f, 20f, 100f, 100f, 100f, 180f, 100f)
        stroke(activity.drawView(), 20f, 300f, 100f, 300f, 180f, 300f)
        // Destructuring takes the first two paths in drawing order: the thin-tip stroke first,
        // then the finger stroke.
        val (tip, finger) = BoardPresenter.getInstance().currentPage.mAllPaths
        // 0xFF0000FF is a Long literal in Kotlin, so toInt() turns it into the signed ARGB Int
        // that Paint.color returns.
        assertEquals(0xFF0000FF.toInt(), tip.mBaseDrawPaint.color)
        assertEquals(1f, tip.mBaseDrawPaint.strokeWidth)
        assertEquals(0xFF000000.toInt(), finger.mBaseDrawPaint.color)
        assertEquals(3f, finger.mBaseDrawPaint.strokeWidth)
    }
}
