package com.soldevan.uboardmate.view.activity

import a.a.d.d_2
import android.graphics.Bitmap
import android.util.SparseArray
import com.guaner.uboardmate.R
import com.soldevan.utils.ToastUtils
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.CanvasPresenter

/**
 * Reads the three slots written by BitmapSaveMapper. The slot indices and types must match that
 * class.
 */
object ExportResultConsumer : d_2<SparseArray<Any>> {
    override fun a(t: SparseArray<Any>) {
        val bitmap = t.get(0) as Bitmap
        val fileName = t.get(1) as String
        val md5Key = t.get(2) as String
        BoardPresenter.getInstance().insertImage(bitmap, md5Key, fileName, 0, CanvasPresenter.SourceType.CAMERA)
        ToastUtils.show(R.string.export_success)
    }
}
