/*
 * Runs the web transfer screen under Robolectric and talks to its HTTP server over real sockets on
 * port 3459, using HttpURLConnection. The first test starts from the board's QR button. It follows
 * the started intent, fetches the page and the download and image links found in it, and reads
 * back the QR code. The second test builds the intent for a small file and drives the password
 * keypad. Each test ends by stopping the activity and waiting until the port refuses connections.
 * That wait keeps the next test's server from finding the port still taken.
 */
package com.soldevan.uboardmate.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.grantStoragePermissions
import com.soldevan.uboardmate.micro_server.enyity.FileInfo
import com.soldevan.uboardmate.nextStartedIntent
import com.soldevan.uboardmate.startMainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebTransferJobTest {

    @Test
    fun qrButtonServesTheBoardAsPictureUntilTheTransferScreenIsLeft() {
        val main = startMainActivity().get()
        main.findViewById<View>(R.id.iv_qr).performClick()
        // the pages are drawn on a background thread, which then starts the transfer screen
        val intent = nextStartedIntent(10000)!!
        assertEquals(WebTransferActivity::class.java.name, intent.component!!.className)
        // The FileInfo extra carries the path of the picture that was drawn, which the downloads
        // must return byte for byte.
        val picture = File(intent.getParcelableExtra<FileInfo>(WebTransferActivity.extraPathsKey)!!.filePath)
        val controller = startTransfer(intent)
        val activity = controller.get()
        // The base URL shown on screen is also what the QR code must decode to.
        val url = activity.findViewById<TextView>(R.id.tv_qrIP).text.toString()

        val page = String(get(url + "/"))
        assertTrue(page, page.contains("<title>" + picture.name + "</title>"))
        // Takes the first quoted absolute URL in the page that contains /download/.
        val download = Regex("\"(http://[^\"]*/download/[^\"]*)\"").find(page)!!.groupValues[1]
        val png = get(download)
        assertArrayEquals(picture.readBytes(), png)
        // Bytes 1 to 3 of a PNG signature read "PNG".
        assertEquals("PNG", String(png, 1, 3))
        val image = Regex("\"(http://[^\"]*/image/[^\"]*)\"").find(page)!!.groupValues[1]
        // The image route returns the same bytes as the download.
        assertArrayEquals(png, get(image))

        val qr = (activity.findViewById<ImageView>(R.id.iv_qrCode).drawable as BitmapDrawable).bitmap
        assertEquals(url, decode(qr))
        activity.findViewById<View>(R.id.iv_qrCode).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_large_qrcode_container).visibility)
        assertSame(qr, (activity.findViewById<ImageView>(R.id.iv_large_qr_code).drawable as BitmapDrawable).bitmap)

        activity.findViewById<View>(R.id.rl_rootView).performClick()
        // Tapping the root view opens a confirm dialog; confirming it finishes the activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop()
        waitForPort(false)
    }

    @Test
    fun passwordFromTheKeypadGuardsThePicture() {
        grantStoragePermissions()
        // Three bytes are enough, because only byte equality is checked, not image content.
        val picture = File(PathConfig.AppPaths.getDownloadDir(), "board.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val intent = Intent(RuntimeEnvironment.getApplication(), WebTransferActivity::class.java)
            .putExtra(WebTransferActivity.extraPathsKey, FileInfo(picture.path, picture.length()))
        val controller = startTransfer(intent)
        val activity = controller.get()
        val url = activity.findViewById<TextView>(R.id.tv_qrIP).text.toString() + "/"
        fun click(id: Int) = activity.findViewById<View>(id).performClick()
        // responseCode gives the status even for 404, where get would throw because getInputStream
        // fails on error codes.
        fun status(path: String) = (URL(url + path).openConnection() as HttpURLConnection).responseCode
        assertEquals(404, status("download/missing.png"))
        // With no password set, images are served freely.
        assertEquals(200, status("image/board.png"))

        // a password of five random digits: the page never holds it, the board checks the one sent with the picture
        click(R.id.iv_openInput)
        val keypad = activity.findViewById<LinearLayout>(R.id.ll_passwordNumParent)
        // The keypad row shows the random password as one digit per child view.
        val random = (0 until keypad.childCount).joinToString("") { (keypad.getChildAt(it) as TextView).text }
        assertTrue(random, Regex("[0-9]{5}").matches(random))
        assertFalse(String(get(url)).contains(random))
        // Without the password the server answers 404, not an authentication error.
        assertEquals(404, status("image/board.png"))
        assertArrayEquals(picture.readBytes(), get(url + "download/board.png?password=" + random))
        click(R.id.tv_num_clear)
        // The keypad keeps five digits, so the test expects 4, 0, 2, 1, 3 to be taken and the 9
        // ignored. The delete below then removes the 3, and the 7 makes 40217.
        for (id in listOf(R.id.tv_num_4, R.id.tv_num_0, R.id.tv_num_2, R.id.tv_num_1, R.id.tv_num_3, R.id.tv_num_9)) click(id)
        click(R.id.ib_num_del)
        click(R.id.tv_num_7)
        val page = String(get(url))
        assertFalse(page, page.contains("40217"))
        assertEquals(404, status("download/board.png?password=40213"))
        assertArrayEquals(picture.readBytes(), get(url + "image/board.png?password=40217"))

        // A second press turns the password off, so plain downloads work again.
        click(R.id.iv_openInput)
        assertEquals(200, status("download/board.png"))
        controller.pause().stop()
        waitForPort(false)
    }

    /** Starts the transfer screen and waits until its server listens. */
    private fun startTransfer(intent: Intent): ActivityController<WebTransferActivity> {
        // setup runs create, start and resume, which starts the server on a background thread;
        // hence the wait for the port.
        val controller = Robolectric.buildActivity(WebTransferActivity::class.java, intent).setup()
        waitForPort(true)
        return controller
    }

    private fun get(url: String): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        return connection.inputStream.use { it.readBytes() }
    }

    private fun waitForPort(open: Boolean) {
        // Up to 50 tries 100 ms apart, about 5 seconds in all.
        for (i in 0 until 50) {
            val isOpen = try {
                // A bare connect and close is enough to tell whether the server socket accepts.
                Socket("127.0.0.1", 3459).close(); true
            } catch (e: IOException) {
                false
            }
            if (isOpen == open) return
            Thread.sleep(100)
        }
        throw AssertionError("port 3459 open: " + !open)
    }

    /** Reads the QR code as it shows on the screen's white background, with a white margin of 20 pixels. */
    private fun decode(qr: Bitmap): String {
        // Adds a 20-pixel white margin on every side, so 40 pixels to each dimension.
        val width = qr.width + 40
        val pixels = IntArray(width * (qr.height + 40)) { Color.WHITE }
        for (y in 0 until qr.height) for (x in 0 until qr.width) {
            // Pixels with alpha over 127 are copied; transparent ones stay white, as on the
            // screen's background.
            if (Color.alpha(qr.getPixel(x, y)) > 127) pixels[(y + 20) * width + x + 20] = qr.getPixel(x, y)
        }
        val source = RGBLuminanceSource(width, qr.height + 40, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
