/*
 * Unpacks the bitmap, file name and key from slots 0, 1 and 2 of the array built by
 * BitmapSaveMapper. It inserts the image onto the board as a camera source, with 0 as the fourth
 * argument, then shows a success toast.
 */
package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Consumer
import android.graphics.Bitmap
import android.util.SparseArray
import com.guaner.uboardmate.R
import com.soldevan.util.ToastUtils
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.SelectPresenter

object ExportResultConsumer : Consumer<SparseArray<Any>> {
    override fun accept(t: SparseArray<Any>) {
        val bitmap = t.get(0) as Bitmap
        val fileName = t.get(1) as String
        val md5Key = t.get(2) as String
        BoardPresenter.getInstance().insertImage(bitmap, md5Key, fileName, 0, SelectPresenter.SourceType.CAMERA)
        ToastUtils.show(R.string.export_success)
    }
}
