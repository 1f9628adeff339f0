/*
 * Covers the language dialog, the About screen and the update check. update() builds the JSON
 * reply that serveUpdate gives the update check, and @After sets it back to null so that no other
 * test gets an update. startBoard waits until vendorServer records a new request and then idles
 * the main looper, so the update answer has been handled before any dialog is inspected. The
 * chosen language is stored in PrefsManager under "language" and is read again by SplashActivity.
 */
package com.soldevan.uboardmate.view.activity

import android.content.Intent
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.clickMenuItem
import com.soldevan.uboardmate.freshPrefs
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.nextStartedIntent
import com.soldevan.uboardmate.prefs.PrefsManager
import com.soldevan.uboardmate.serveUpdate
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.startNextActivity
import com.soldevan.uboardmate.vendorServer
import com.soldevan.uboardmate.view.widget.UpdateAppDialog
import com.soldevan.uboardmate.view.widget.UserAgreementDialog
import com.soldevan.uboardmate.waitUntil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Locale

/** The menu's language dialog, the About screen and the update check. */
@RunWith(RobolectricTestRunner::class)
class LanguageAboutUpdateJobsTest {
    private val application = RuntimeEnvironment.getApplication()

    private fun update(versionCode: Int, versionName: String, url: String = "file:///nowhere.apk") =
        serveUpdate("""{"versionCode":$versionCode,"versionName":"$versionName","url":"$url","note":"notes"}""")

    /** Starts the board and waits until its update check has had its answer. */
    private fun startBoard(): MainActivity {
        // The count before the start, so the wait below ends only on a request made by this start.
        val asked = vendorServer.requests().size
        val activity = startMainActivity().get()
        assertTrue(waitUntil { vendorServer.requests().size > asked })
        idleMain()
        return activity
    }

    /** Picks the row [name] in the language dialog the menu opened. */
    private fun pickLanguage(name: String) {
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_languages)
        // The list is measured and laid out at 1000 × 1000 px so that the RecyclerView creates its
        // rows; without layout it has no children to search.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_language) }
            .first { it.text == name }.performClick()
        idleMain()
    }

    /** Opens the board's menu as the user does; the menu's view. */
    private fun MainActivity.openMenu(): View {
        findViewById<View>(R.id.ib_main_menu).performClick()
        idleMain()
        // The menu is the newest popup window the application shows.
        return shadowOf(application).latestPopupWindow.contentView
    }

    /**
     * getShownDialogs also keeps dismissed dialogs, so the filter on isShowing drops them.
     */
    private fun shownUpdateDialogs() = ShadowDialog.getShownDialogs().filter { it is UpdateAppDialog && it.isShowing }

    @After
    fun noUpdate() = serveUpdate(null)

    @Test
    fun pickingALanguageStoresItRelabelsTheBoardAndTheNextStartAppliesIt() {
        freshPrefs()
        val board = startBoard()
        board.clickMenuItem(R.id.tv_menu_language)
        pickLanguage("Deutsch")

        // Choosing Deutsch stores "DE" and switches the board's locale to GERMANY.
        assertEquals("DE", PrefsManager.getInstance().getString("language", ""))
        assertEquals(Locale.GERMANY, board.resources.configuration.locale)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // the next start
        Locale.setDefault(Locale.US)
        // The default locale is set to US first, so a German splash screen proves that the stored
        // choice, not the default, decides the locale.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(Locale.GERMANY, splash.resources.configuration.locale)
        // The splash passes the stored code on as an extra under getLanguageKey().
        assertEquals("DE", nextStartedIntent()!!.getStringExtra(SplashActivity.getLanguageKey()))
    }

    @Test
    fun theMenuReadsInTheLanguagePicked() {
        freshPrefs()
        val board = startBoard()
        board.clickMenuItem(R.id.tv_menu_language)
        pickLanguage("Deutsch")
        val menu = board.openMenu()
        assertEquals("Meine Dokumente", menu.findViewById<TextView>(R.id.tv_menu_document).text.toString())

        // A second pick, made from the reopened menu, replaces the first.
        menu.findViewById<View>(R.id.tv_menu_language).performClick()
        pickLanguage("Français")
        assertEquals("Mes documents", board.openMenu().findViewById<TextView>(R.id.tv_menu_document).text.toString())
    }

    @Test
    fun aboutShowsTheVersionNoActivationCodeTheAgreementAndTheUpdateRowOnceAnUpdateIsKnown() {
        freshPrefs()
        // With fresh prefs and no update check yet, About hides the update row.
        val unknown = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertFalse(unknown.findViewById<View>(R.id.tv_update).isShown)

        update(2, "1.1.0")
        val board = startBoard()
        // The update dialog from start-up is dismissed so that only dialogs opened later are seen.
        shownUpdateDialogs().forEach { it.dismiss() }
        board.clickMenuItem(R.id.tv_menu_about)
        val about = startNextActivity() as AboutActivity
        assertEquals("1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        // The activation code is empty because no key was activated in this test.
        assertEquals("", about.findViewById<TextView>(R.id.tv_activation_code).text.toString())
        about.findViewById<View>(R.id.tv_user_agreement).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is UserAgreementDialog)
        ShadowDialog.getLatestDialog().dismiss()

        // Once an update is known, the row shows and tapping it opens an UpdateAppDialog again.
        assertTrue(about.findViewById<View>(R.id.tv_update).isShown)
        about.findViewById<View>(R.id.tv_update).performClick()
        assertTrue(waitUntil { shownUpdateDialogs().isNotEmpty() })
    }

    @Test
    fun aNewerVersionShowsTheUpdateDialogWhoseButtonDownloadsIt() {
        freshPrefs()
        // A four-byte temp file served by file URI stands in for the download.
        val apk = File.createTempFile("uboardmate-1.1.0", ".apk").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        update(2, "1.1.0", apk.toURI().toString())
        startBoard()

        val dialog = shownUpdateDialogs().single()
        // The version label is "V" followed by versionName.
        assertEquals("V1.1.0", dialog.findViewById<TextView>(R.id.tv_version).text.toString())
        dialog.findViewById<View>(R.id.dialog_update_update).performClick()

        // The file is expected in the app's external Downloads folder, under the same name as the
        // source.
        val downloaded = File(application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apk.name)
        assertTrue(waitUntil { downloaded.isFile })
        assertArrayEquals(apk.readBytes(), downloaded.readBytes())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun dontShowAgainOrAVersionNotNewerShowsNoDialog() {
        freshPrefs()
        update(2, "1.1.0")
        startBoard()
        // Ticking "no show" and dismissing should keep the dialog away at the next start.
        shownUpdateDialogs().single().apply { findViewById<View>(R.id.cb_no_show).performClick() }.dismiss()

        startBoard()
        assertTrue(shownUpdateDialogs().isEmpty())
        // The default false means that true must have been stored.
        assertTrue(PrefsManager.getInstance().getBoolean("appUpdate", false))

        update(1, "1.0.0")
        startBoard()
        assertTrue(shownUpdateDialogs().isEmpty())
        // Version 1 is not newer, so no dialog shows; the default true means that false must have
        // been stored.
        assertFalse(PrefsManager.getInstance().getBoolean("appUpdate", true))
    }
}
