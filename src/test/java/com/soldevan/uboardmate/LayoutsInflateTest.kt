/*
 * Inflates each layout file in src/main/res/layout into a throwaway FrameLayout of an
 * AppCompat-themed Activity. Every failure is collected as the layout's name and its innermost
 * cause, so a single run reports all layouts that fail.
 */
package com.soldevan.uboardmate

import android.app.Activity
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.guaner.uboardmate.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LayoutsInflateTest {

    @Test
    fun everyLayoutInflates() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        // the app's own layouts (R.layout also holds the support library's)
        val names = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.toSet()
        val fields = R.layout::class.java.fields.filter { it.name in names }
        // A file with no R.layout field of the same name makes the counts differ, and the test
        // fails before anything is inflated.
        assertEquals(names.size, fields.size)
        val failures = fields.mapNotNull { field ->
            try {
                LayoutInflater.from(activity).inflate(field.getInt(null), FrameLayout(activity), false)
                null
            } catch (e: Exception) {
                // The last throwable in the cause chain is the innermost cause, not the inflater's
                // wrapping exception.
                field.name + ": " + generateSequence<Throwable>(e) { it.cause }.last()
            }
        }
        assertEquals("", failures.joinToString("\n"))
    }
}
