/*
 * Handles the cancel and save actions of a screen-crop overlay shown over MainActivity, and both
 * actions clear isShotOverlayShown and show the bottom tools. Save takes one of two paths, chosen
 * by isCapturing. In the first, a worker thread writes the cropped bitmap as a PNG to the
 * screenshot directory. In the second, the bitmap is cached, inserted onto the board and written
 * as a temp PNG. View changes are sent back to the UI thread.
 */
package com.soldevan.uboardmate.view.activity

import android.graphics.Bitmap
import android.widget.RelativeLayout
import com.guaner.uboardmate.R
import com.soldevan.util.BitmapSaver
import com.soldevan.util.ClickGuard
import com.soldevan.util.FileNameGenerator
import com.soldevan.util.ToastUtils
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.cache.BitmapCache
import com.soldevan.uboardmate.cache.BitmapUtil
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.SelectPresenter
import com.soldevan.uboardmate.view.widget.crop.CropScreenController
import java.io.File
import kotlin.jvm.internal.Ref

class ShotListener(private val activity: MainActivity, private val cropScreenControllerRef: Ref.ObjectRef<CropScreenController>) : CropScreenController.CropCallback {

    override fun onCancel() {
        activity.isShotOverlayShown = false
        activity.setBottomUtilsVisible(true)
        activity.findViewById<RelativeLayout>(R.id.rl_shot).removeAllViews()
        if (activity.fileSaver != null) {
            activity.fileSaver!!.resume()
        }
    }

    override fun onSave() {
        // ignore repeated clicks within 500 ms
        if (ClickGuard.isFastClick(500L)) {
            return
        }
        activity.isShotOverlayShown = false
        activity.setBottomUtilsVisible(true)
        if (activity.isCapturing) {
            object : Thread() {
                override fun run() {
                    val saveDir = PathConfig.AppPaths.getScreenshotDir()
                    // The controller must hold a cropped bitmap by the time this thread runs; the
                    // !! makes a null one throw here.
                    val croppedBitmap = cropScreenControllerRef.element.croppedBitmap!!
                    if (BitmapSaver.saveAsPng(croppedBitmap, saveDir + File.separator + FileNameGenerator.generate() + ".png")) {
                        ToastUtils.show(activity.getString(R.string.toast_save_success) + "\n" + saveDir)
                    } else {
                        ToastUtils.show(R.string.toast_save_failed)
                    }
                    // Clearing the shot container and resuming the saver must happen on the UI
                    // thread, not on this worker thread.
                    activity.runOnUiThread {
                        activity.findViewById<RelativeLayout>(R.id.rl_shot).removeAllViews()
                        if (activity.fileSaver != null) {
                            activity.fileSaver!!.resume()
                        }
                    }
                }
            }.start()
        } else {
            // colorIndex cycles through 1 to 12: 5 becomes 6, while 12 becomes 13 and wraps back
            // to 1.
            activity.colorIndex++
            if (activity.colorIndex > 12) {
                activity.colorIndex = 1
            }
            BoardPresenter.getInstance().commitSelection()
            object : Thread() {
                override fun run() {
                    val localPath = FileNameGenerator.generate() + ".png"
                    val bitmap: Bitmap? = cropScreenControllerRef.element.croppedBitmap
                    val key = BitmapUtil.md5(bitmap.toString())
                    BitmapCache.getInstance().saveToDisk(key, bitmap)
                    // The insertion is posted to the UI thread while this worker goes on to the
                    // temp-file write below, so the two may finish in either order.
                    activity.runOnUiThread {
                        BoardPresenter.getInstance().commitSelection()
                        BoardPresenter.getInstance().insertImage(bitmap!!, key, localPath, activity.colorIndex, SelectPresenter.SourceType.WEB)
                        if (activity.isToolsVisible) {
                            activity.findViewById<RelativeLayout>(R.id.rl_shot).removeAllViews()
                        }
                        ToastUtils.show(R.string.toast_save_success)
                    }
                    // The temp PNG uses the same name passed to insertImage, so the board entry
                    // and the file share one name.
                    BitmapSaver.saveAsPng(bitmap!!, PathConfig.AppPaths.getTempDir() + File.separator + localPath)
                }
            }.start()
        }
    }
}
