/*
 * Covers a video inserted through the picker, from insert to save and reopen. The helper waits
 * until the board has copied the clip into its temp folder, then locates the player inside the
 * video container. The tests drive the player's VideoView through its Robolectric shadow. A
 * captured frame becomes a selected picture on the page, closing the player removes it and its
 * temp copy, and a saved .ubmx carries the clip so that reopening it starts playback again.
 */
package com.soldevan.uboardmate.video2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.VideoView
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.clickMenuItem
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.insertFromPicker
import com.soldevan.uboardmate.model.UPhoto
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.startNextActivity
import com.soldevan.uboardmate.video.VideoPlayerView
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.util.zip.ZipFile

/** A video on the board: it plays in the player, a frame becomes a picture, and a save takes it along. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoJobsTest {

    /**
     * Assigned by boardWithVideo; the tests compare it with the path the player uses and with the
     * archived bytes.
     */
    private lateinit var video: File
    private val boards = ArrayList<ActivityController<MainActivity>>()

    @After
    fun closeBoards() = boards.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }

    /** A board with clip.mp4 inserted through Menu > Insert > Video (the picker's answer), once its copy is in the board's folder. */
    private fun boardWithVideo(): MainActivity {
        val board = startMainActivity().also { boards.add(it) }.get()
        // The clip's bytes never go through a decoder here; only its length and content are
        // compared with copies.
        video = File(board.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(50_000) { it.toByte() }) }
        insertFromPicker(board, R.id.dialog_video, "video/*", video)
        // Matching lengths show the board's copy of the clip is complete.
        assertTrue(waitUntil { File(PathConfig.AppPaths.getTempDir(), "clip.mp4").length() == video.length() })
        return board
    }

    /**
     * The player is the container's first child; this cast fails if no video is open.
     */
    private fun MainActivity.player() = findViewById<RelativeLayout>(R.id.rl_video_container).getChildAt(0) as VideoPlayerView

    /**
     * Lists the view itself first, then all its descendants depth first in child order.
     */
    private fun descendants(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()

    @Test
    fun playerPlaysAndATakenFrameComesOnTheBoardAsAPicture() {
        val board = boardWithVideo()
        val player = board.player()
        val videoView = descendants(player).filterIsInstance<VideoView>().single()
        val shadow = shadowOf(videoView) as ShadowVideoView
        assertEquals(video.path, shadow.videoPath)
        // Destructuring relies on the three image buttons appearing in this order within the
        // player's layout.
        val (play, takeFrame, close) = descendants(player).filterIsInstance<ImageButton>()

        // Calls the listener stored by the shadow, as the platform would once the video was ready.
        shadow.onPreparedListener.onPrepared(null) // the platform's player has the video ready
        play.performClick()
        assertTrue(videoView.isPlaying)
        videoView.seekTo(2000) // two seconds in
        val frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        // The frame is registered at 2,000,000 microseconds, which matches the 2000 milliseconds
        // sought above, because MediaMetadataRetriever takes its times in microseconds.
        ShadowMediaMetadataRetriever.addFrame(video.path, 2_000_000, frame)
        takeFrame.performClick()

        val page = BoardPresenter.getInstance().currentPage
        assertTrue(waitUntil { page.mShapeAndPhoto.any { it is UPhoto } })
        // The captured frame is expected to be the last item added to the page.
        val photo = page.mShapeAndPhoto.last() as UPhoto
        val saved = BitmapFactory.decodeFile(File(PathConfig.AppPaths.getTempDir(), photo.mImageName).path)
        // The saved picture has the frame's size and colour, so the frame was stored as it was,
        // without scaling.
        assertEquals(Triple(32, 24, Color.GREEN), Triple(saved.width, saved.height, saved.getPixel(5, 5)))
        assertTrue(photo.isSelect)

        // The same button now pauses.
        play.performClick()
        assertFalse(videoView.isPlaying)
        close.performClick()
        assertEquals(0, board.findViewById<RelativeLayout>(R.id.rl_video_container).childCount)
        assertFalse(board.fileSaver!!.isPlaying)
        // Closing the player also removes the clip's temp copy, which happens asynchronously.
        assertTrue(waitUntil { !File(PathConfig.AppPaths.getTempDir(), "clip.mp4").exists() })
    }

    @Test
    fun aSavedProjectHoldsTheVideoAndPlaysItWhenOpened() {
        val board = boardWithVideo()
        board.clickMenuItem(R.id.tv_menu_save)
        startNextActivity() // the storage permission check, already granted
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_save_ubm).performClick()
        // Waits for the toast naming the .ubmx, not just any toast, before reading the path.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast()?.contains(".ubmx") == true })
        val saved = ShadowToast.getTextOfLatestToast().substringAfter("\n").trim()
        // The archive holds the clip byte for byte, and page 1's XML refers to it by its temp
        // path.
        ZipFile(saved).use { zip ->
            assertTrue(zip.getInputStream(zip.getEntry("temp/clip.mp4")).readBytes().contentEquals(video.readBytes()))
            assertTrue(zip.getInputStream(zip.getEntry("Pages/page_0.xml")).reader().readText().contains("temp/clip.mp4"))
        }
        boards[0].pause().stop().destroy()

        val opened = startMainActivity(saved).also { boards.add(it) }.get()
        // A longer timeout, because opening has to unpack the archive before the player can start.
        assertTrue(waitUntil(8000) { opened.fileSaver?.isPlaying == true })
        // Exactly one player is open after loading.
        assertEquals(1, opened.findViewById<RelativeLayout>(R.id.rl_video_container).childCount)
    }
}
