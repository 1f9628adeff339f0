/*
 * Checks the Save to USB menu entry with a stick plugged in and without one. With the stick
 * present and permission granted, the save dialog's button writes a .ubmx and copies it to the
 * stick's root. The copy must match the local saved file byte for byte, and the toast must name
 * it. Without a stick, or with the permission refused, the app shows its not-found toast and opens
 * no save dialog.
 */
package com.soldevan.uboardmate.storage

import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.answerUsbPermission
import com.soldevan.uboardmate.clickMenuItem
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.plugUsbStick
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.startNextActivity
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Menu > Save to USB: the board is saved and copied to the root of the plugged-in stick. */
@RunWith(RobolectricTestRunner::class)
class UsbSaveJobsTest {

    private val boards = ArrayList<ActivityController<MainActivity>>()

    @After
    fun unplugAndClose() {
        // Clears the libaums.root system property before the boards close, so later tests start
        // without it.
        System.clearProperty("libaums.root")
        boards.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun saveToUsbPutsTheProjectOnTheStick() {
        val stick = plugUsbStick()
        val board = startMainActivity().also { boards.add(it) }.get()
        board.clickMenuItem(R.id.tv_menu_save_2usb)
        // Grants the USB permission request; the number passed is handed to the helper alongside
        // the answer.
        answerUsbPermission(true, 50)
        startNextActivity() // the storage permission check, already granted
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_save_ubm).performClick()

        // Waits for both the copy on the stick and the toast, which can arrive in either order.
        assertTrue(waitUntil { stick.list()!!.isNotEmpty() && ShadowToast.getTextOfLatestToast() != null })
        val copied = stick.listFiles()!!.single()
        // The toast names the copy as STICK followed by its file name.
        assertEquals("STICK/" + copied.name, ShadowToast.getTextOfLatestToast().substringAfter("\n"))
        // The same name under the app's .ubmx save folder is the local copy, which must match the
        // stick's copy byte for byte.
        val local = File(PathConfig.AppPaths.getSavePath(PathConfig.SaveFormat.UBMX, true), copied.name)
        assertTrue(copied.name.endsWith(".ubmx") && copied.readBytes().contentEquals(local.readBytes()))
    }

    @Test
    fun withoutAStickOrItsPermissionTheAppSaysSo() {
        val board = startMainActivity().also { boards.add(it) }.get()
        val notFound = board.getString(R.string.toast_save_usbNotFound)
        board.clickMenuItem(R.id.tv_menu_save_2usb)
        // With no stick plugged in, the menu entry only shows the not-found toast.
        assertEquals(notFound, ShadowToast.getTextOfLatestToast())

        // Cleared, so the next check sees only the toast from the refused permission.
        ShadowToast.reset()
        plugUsbStick()
        board.clickMenuItem(R.id.tv_menu_save_2usb)
        answerUsbPermission(false, 50)
        assertEquals(notFound, ShadowToast.getTextOfLatestToast())
        // No save dialog may be left showing once the permission is refused.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }
}
