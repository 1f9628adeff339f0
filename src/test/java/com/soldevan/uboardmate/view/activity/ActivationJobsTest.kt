/*
 * Drives the start-up licence check and the activation screen under Robolectric, and judges each
 * path by what the shared vendorServer fixture recorded. Tests count its requests before and after
 * an action to prove that nothing was sent, and filter them by "/androidreg " to see activation
 * calls. startActivateActivity sets the screen up in a fixed order: the fixture is touched,
 * storage permission is granted, the activity is built, the next activity is started and the main
 * looper is idled. The USB test writes a key file to a stick created by plugUsbStick. It clears
 * the libaums.root system property in finally, since a JVM property would otherwise carry into
 * later tests.
 */
package com.soldevan.uboardmate.view.activity

import android.hardware.usb.UsbManager
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.answerUsbPermission
import com.soldevan.uboardmate.grantStoragePermissions
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.plugUsbStick
import com.soldevan.uboardmate.startNextActivity
import com.soldevan.uboardmate.storage.UsbFileManager
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.vendorServer
import com.soldevan.uboardmate.view.widget.UserAgreementDialog
import com.soldevan.uboardmate.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The licence check at start-up (CheckLoginActivity) and the activation screen (ActivateActivity). */
@RunWith(RobolectricTestRunner::class)
class ActivationJobsTest {
    /**
     * The Robolectric application, used to reach shadows of system services and the queue of
     * activities it was asked to start.
     */
    private val application = RuntimeEnvironment.getApplication()

    /**
     * The trailing space in "/androidreg " keeps out any recorded request whose path only begins
     * with /androidreg.
     */
    private fun activationRequests() = vendorServer.requests().filter { it.contains("/androidreg ") }

    private fun startActivateActivity(): ActivateActivity {
        // The value of this expression is discarded; only evaluating vendorServer, with whatever
        // its initialisation does, happens here, before the activity is built.
        vendorServer
        grantStoragePermissions()
        val activity = Robolectric.buildActivity(ActivateActivity::class.java).setup().get()
        // the key file is read once the permission question (already answered) lets it
        startNextActivity()
        // Idling the main looper runs whatever the permission answer and the started activity
        // posted before the caller inspects the fields.
        idleMain()
        return activity
    }

    /**
     * Looks up one of the five key fields as an EditText.
     */
    private fun ActivateActivity.field(id: Int) = findViewById<EditText>(id)

    @Test
    fun withoutNetworkTheLicenceCheckShowsTheNetworkErrorPanel() {
        // This count is taken before the check starts, so the last assertion proves that the
        // offline check sent no request.
        val requests = vendorServer.requests().size
        // With a null active network, the shadowed ConnectivityManager reports that there is no
        // connection.
        shadowOf(application.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        val activity = Robolectric.buildActivity(CheckLoginActivity::class.java).setup().get()
        idleMain()

        assertTrue(activity.findViewById<View>(R.id.ll_network_fail).isShown)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(application).nextStartedActivity)
        assertEquals(requests, vendorServer.requests().size)
    }

    @Test
    fun aKeyTypedIntoTheFiveFieldsReachesTheServerAndTheRefusalKeepsTheScreen() {
        val activity = startActivateActivity()
        // The five ids, in order; index i holds the i-th group of the key.
        val ids = listOf(R.id.et_activation_firstCode, R.id.et_activation_secondCode, R.id.et_activation_thirdCode,
            R.id.et_activation_forthCode, R.id.et_activation_fifthCode)
        activity.field(ids[0]).requestFocus()
        // typed into the focused field: four characters move the focus on to the next one
        for (group in listOf("AB12", "CD34", "EF56", "GH78", "IJ90")) {
            // single throws unless exactly one field has focus, so each pass of the loop also
            // checks that the previous four characters moved the focus on.
            ids.map { activity.field(it) }.single { it.isFocused }.append(group)
        }
        assertEquals(listOf("AB12", "CD34", "EF56", "GH78", "IJ90"), ids.map { activity.field(it).text.toString() })

        // The agreement link opens a UserAgreementDialog, which is dismissed before the box is
        // ticked.
        activity.findViewById<View>(R.id.tv_agreement).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is UserAgreementDialog)
        ShadowDialog.getLatestDialog().dismiss()
        activity.findViewById<CheckBox>(R.id.cb_agreement).performClick()
        activity.findViewById<Button>(R.id.btn_sign_in).performClick()

        // The request is awaited rather than checked at once, because the click alone need not
        // have sent it.
        assertTrue(waitUntil { activationRequests().isNotEmpty() })
        // The groups are joined by hyphens under RegKey in the JSON body: AB12, CD34, EF56, GH78,
        // IJ90 become "AB12-CD34-EF56-GH78-IJ90".
        assertTrue(activationRequests().last().contains("\"RegKey\":\"AB12-CD34-EF56-GH78-IJ90\""))
        // After the refusal the screen stays: it is not finishing, sign-in is enabled again and no
        // activity was started.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "licence refused" })
        assertFalse(activity.isFinishing)
        assertTrue(activity.findViewById<Button>(R.id.btn_sign_in).isEnabled)
        assertNull(shadowOf(application).nextStartedActivity)
    }

    @Test
    fun anUntickedAgreementOrAnIncompleteOrShortKeySendsNothing() {
        val activity = startActivateActivity()
        // The baseline is taken after start-up, so that any request made while the screen loaded
        // is not counted.
        val requests = activationRequests().size
        val signIn = activity.findViewById<Button>(R.id.btn_sign_in)
        val fields = listOf(R.id.et_activation_firstCode, R.id.et_activation_secondCode, R.id.et_activation_thirdCode,
            R.id.et_activation_forthCode, R.id.et_activation_fifthCode).map { activity.field(it) }
        // Every field gets a valid four-character group, so each later case breaks only one rule.
        fields.forEach { it.setText("AB12") }

        // the agreement unticked: the button takes no tap
        stroke(signIn, 5f, 5f)
        idleMain()
        // The tap is a touch stroke, not performClick, because a disabled view ignores touches
        // while performClick calls its listener anyway; no toast means the tap did nothing.
        assertNull(ShadowToast.getLatestToast())
        // ticked, but the fifth group is empty
        activity.findViewById<CheckBox>(R.id.cb_agreement).performClick()
        fields[4].setText("")
        signIn.performClick()
        idleMain()

        // The format toast shows, the button stays enabled and the request count is unchanged.
        assertEquals(activity.getString(R.string.Wrong_format_key), ShadowToast.getTextOfLatestToast())
        assertTrue(signIn.isEnabled)
        assertEquals(requests, activationRequests().size)
        // all five filled, but the third group has three characters
        ShadowToast.reset()
        fields[4].setText("IJ90")
        // "xy9" has three characters, so the key fails even though the other four groups hold
        // four.
        fields[2].setText("xy9")
        Thread.sleep(510) // past the button's guard against double clicks
        stroke(signIn, 5f, 5f)
        idleMain()

        assertEquals(activity.getString(R.string.Wrong_format_key), ShadowToast.getTextOfLatestToast())
        assertTrue(signIn.isEnabled)
        assertEquals(requests, activationRequests().size)
    }

    @Test
    fun theKeyFileOnTheUsbStickFillsTheFields() {
        // The file holds "Key: WX12-YZ34-AB56-CD78-EF90" ending in CRLF; each group should land in
        // its own field, WX12 in the first and EF90 in the fifth.
        plugUsbStick("KEYSTICK").resolve("UBoardMate.txt").writeText("Key: WX12-YZ34-AB56-CD78-EF90\r\n")
        try {
            val activity = startActivateActivity()
            // the app asked for the stick; the user allows it
            val stick = UsbFileManager.instance.usbDevice!!
            shadowOf(application.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(stick, true)
            // The shadowed UsbManager grants the device, and then the pending permission request
            // is answered with yes.
            answerUsbPermission(true)
            startNextActivity()

            // The wait ends on the fifth group; the first and fourth are then checked without
            // waiting.
            assertTrue(waitUntil { activity.field(R.id.et_activation_fifthCode).text.toString() == "EF90" })
            assertEquals("WX12", activity.field(R.id.et_activation_firstCode).text.toString())
            assertEquals("CD78", activity.field(R.id.et_activation_forthCode).text.toString())
        } finally {
            System.clearProperty("libaums.root")
        }
    }
}
