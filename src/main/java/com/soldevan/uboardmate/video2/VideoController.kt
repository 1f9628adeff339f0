/*
 * Manages one video player view inside the given layout. playVideo checks that the file exists and
 * that its format is supported. It then tears down any earlier player through release and adds a
 * new VideoPlayerView wired to the editor callback. release clears the layout, stops the
 * activity's save thread and deletes the temp file named by fileName on a background thread. The
 * callback writes each saved frame as a PNG in the temp dir, caches it on disk and inserts it into
 * the board on the UI thread.
 */
package com.soldevan.uboardmate.video2

import android.content.Context
import android.graphics.Bitmap
import android.widget.RelativeLayout
import com.logger.core.LogManager
import com.guaner.uboardmate.R
import com.soldevan.util.BitmapSaver
import com.soldevan.util.FileNameGenerator
import com.soldevan.util.FileUtils
import com.soldevan.util.StringUtils
import com.soldevan.util.ToastUtils
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.cache.BitmapCache
import com.soldevan.uboardmate.editor.callback.EditorCallback
import com.soldevan.uboardmate.editor.model.ImageItem
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.SelectPresenter
import com.soldevan.uboardmate.storage.VideoFormatChecker
import com.soldevan.uboardmate.video.VideoPlayerView
import com.soldevan.uboardmate.view.activity.MainActivity
import java.io.File

class VideoController(private val context: Context, private val layout: RelativeLayout) {
    private var activity: MainActivity? = null
    private var videoView: VideoPlayerView? = null
    private var playing: Boolean = false
    private var videoPath: String? = null

    /**
     * Setting fileName also turns off the player's auto-resume; release later deletes this name
     * from the temp dir.
     */
    var fileName: String? = null
        set(filename) {
            field = filename
            VideoPlayerView.setAutoResume(false)
        }

    init {
        // The cast requires the context to be a MainActivity, since release and frame saving reach
        // the activity through this field.
        this.activity = context as MainActivity
    }

    val isPlaying: Boolean
        get() = playing

    /**
     * Only valid while a player exists; otherwise the !! throws.
     */
    val videoWidth: Int
        get() = videoView!!.vidWidth

    val videoHeight: Int
        get() = videoView!!.vidHeight

    val videoLocation: FloatArray?
        get() = if (videoView != null) videoView!!.location else null

    fun playVideo(videoPath: String) {
        this.videoPath = videoPath
        val file = File(videoPath)
        if (file.exists()) {
            if (VideoFormatChecker.isSupported(videoPath)) {
                // Releasing first empties the layout, so only the new player view is left in it.
                release()
                videoView = VideoPlayerView(context, layout, videoPath, listener)
                layout.addView(videoView)
                playing = true
                BoardPresenter.getInstance().redrawAll()
            } else {
                ToastUtils.show(R.string.video_format)//格式错误
            }
        } else {
            ToastUtils.show(R.string.video_exist)//文件不存在
        }
    }

    fun release() {
        playing = false
        layout.removeAllViews()
        BoardPresenter.getInstance().setVideoName("")

        //停止正在运行的线程
        val thread = activity!!.saveHelper
        if (thread != null) {
            if (thread.isAlive) {
                thread.getRunning().set(false)
                thread.interrupt()
            }
        }

        if (videoView != null) {
            videoView = null
        }

        //删除文件
        Thread {
            if (!StringUtils.isEmpty(fileName)) {
                val path = PathConfig.AppPaths.getTempDir() + File.separator + fileName
                val flag = FileUtils.deleteFile(File(path))
                LogManager.debug("d--->$flag----> $fileName")
            }
        }.start()

    }

    fun pause() {
        if (videoView != null) videoView!!.pausePlayback()
    }

    fun resume() {
        if (videoView != null) videoView!!.startPlayback()
    }

    private val listener = object : EditorCallback {
        override fun onStart() {
            // Starting the editor releases the player, which tears down playback and its views.
            release()
        }

        override fun onFinished() {
            BoardPresenter.getInstance().confirmSelection()
        }

        override fun onImageSaved(bitmap: Bitmap, keyForDiskByMD5: String, index: Int) {
            //保存图片并插入画板
            Thread(Runnable {
                // Each frame gets a freshly generated name, and the board item is inserted under
                // that same name.
                val name = FileNameGenerator.generate() + ".png"
                BitmapSaver.saveAsPng(bitmap, PathConfig.AppPaths.getTempDir() + File.separator + name)

                //缓存bitmap
                BitmapCache.getInstance().saveToDisk(keyForDiskByMD5, bitmap)

                // Board changes wait until the PNG write and the disk cache finish, then run on
                // the UI thread.
                activity!!.runOnUiThread {
                    BoardPresenter.getInstance().commitSelection()
                    BoardPresenter.getInstance().insertImage(bitmap, keyForDiskByMD5, name, index, SelectPresenter.SourceType.VDE)
                }
            }).start()
        }

        override fun onItemSelected(uBitmap: ImageItem) {
            BoardPresenter.getInstance().handleKey(uBitmap.name)
        }

    }

}
