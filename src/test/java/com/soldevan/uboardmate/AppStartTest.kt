package com.soldevan.uboardmate

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import android.os.Looper
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.view.activity.ActivateActivity
import com.soldevan.uboardmate.view.activity.CheckLoginActivity
import com.soldevan.uboardmate.view.activity.HelpActivity
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.view.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, as a device starts the app: the launcher activity the manifest names, the vendor server stand-in
 * running and the app pointed at it, each activity the app starts followed; prints each screen and saves a
 * screenshot of the last one in target/start-screen.png. Run: mvn -B -ntp test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
class AppStartTest {

    @Test
    fun launcherGoesThroughTheLicenceCheckToTheActivationScreen() {
        freshPrefs()
        println("Vendor server stand-in: " + vendorServer.baseUrl())
        // storage may be read, as the user allows it on the first question
        grantStoragePermissions()
        val application = RuntimeEnvironment.getApplication()
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        // The first activity is the launcher one the manifest names.
        val launcherClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val screens = mutableListOf<Activity>(Robolectric.buildActivity(launcherClass, launch).setup().get())
        describe(screens.last())
        // Follows each started activity until none is started.
        while (true) {
            val next = startNextActivity() ?: break
            // one that finishes at once (the permission question when storage may be read) leaves the screen as it was
            if (next.isFinishing) println("(" + next.javaClass.simpleName + " started and finished at once)")
            else screens.add(next).also { describe(next) }
        }
        val screenshot = File("target/start-screen.png")
        save(screens.last(), screenshot)
        println("Screenshot of the last screen: " + screenshot.absolutePath)
        vendorServer.requests().forEach { println("Vendor server got: $it") }

        // The path expected: the licence check, then the activation screen, and nothing after it.
        assertEquals(listOf(CheckLoginActivity::class.java, ActivateActivity::class.java), screens.map { it.javaClass })
    }

    @Test
    fun splashOnAFreshInstallReachesTheBoardThroughTheHelpPages() {
        freshPrefs()
        // Only evaluated, so that it is in place before the app starts.
        vendorServer
        grantStoragePermissions()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val help = startNextActivity() as HelpActivity
        // three guide pages, each with its own button on to the next
        repeat(3) {
            shownViews(help.window.decorView).first { it.id == R.id.btn_next_page }.performClick()
            // Runs the main-thread work the click posted, so the next page, or the next activity,
            // is there before the loop goes on.
            shadowOf(Looper.getMainLooper()).idle()
        }
        val main = startNextActivity() as MainActivity
        describe(main)

        for (id in listOf(R.id.ll_main_utils, R.id.rl_bottom_utils, R.id.nb_page, R.id.rv_draw_root)) {
            // The resource name is the message, so a failure names the view that was hidden.
            assertTrue(main.resources.getResourceEntryName(id), main.findViewById<View>(id).isShown)
        }
        assertTrue(main.drawView().isShown)
    }

    private fun describe(activity: Activity) {
        // Only shown views with non-blank text are printed, so hidden views and empty labels stay
        // out of the output.
        val texts = shownViews(activity.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }
        println("Screen: " + activity.javaClass.simpleName + " " + texts)
    }

    private fun save(activity: Activity, file: File) {
        val root = activity.window.decorView
        // The decor view must already be laid out; a width or height of zero makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target folder may not exist yet on the first run.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
