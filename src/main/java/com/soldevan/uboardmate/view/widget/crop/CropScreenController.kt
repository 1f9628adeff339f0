/*
 * Puts a crop view of the given bitmap over presenterView, with a cancel and save button bar
 * centred at the bottom. Callers construct it, optionally call setCallback, then call show. Save
 * only reports onSave and leaves the views in place, while cancel runs dismiss, which removes both
 * views and reports onCancel. Constructing it also resets MainActivity.colorIndex to 0.
 */
package com.soldevan.uboardmate.view.widget.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.guaner.uboardmate.R
import com.soldevan.util.DimenUtils
import com.soldevan.uboardmate.view.activity.MainActivity

/**
 * Class: CropScreenController
 * 裁剪屏幕的功能视图控制类
 */
class CropScreenController(private val context: Context, private val bitmap: Bitmap, private val presenterView: ViewGroup) {

	/**
	 * Stays null until show creates it, so croppedBitmap returns null before then.
	 */
	private var cropView: CropImageView? = null

	private var buttonBar: LinearLayout? = null

	/**
	 * Optional; without a callback, save does nothing and cancel only removes the views.
	 */
	private var callback: CropCallback? = null

	/**
	 * The cast throws ClassCastException for any non-MainActivity context.
	 */
	init {
		(context as MainActivity).colorIndex = 0
	}

	val croppedBitmap: Bitmap?
		// 返回裁剪好的图，未展示时为null
		get() = if (cropView == null) null else cropView!!.cropImage

	// 展示视图
	fun show(): CropScreenController {

		// 包装用的视图
		var inflateParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

		// 添加画布
		cropView = CropImageView(context)
		// Gives the crop view a back-reference to this controller.
		cropView!!.presenter = this
		cropView!!.setDrawable(BitmapDrawable(bitmap), 300, 300)
		// MATCH_PARENT makes the crop view cover all of presenterView.
		presenterView.addView(cropView, inflateParams)

		// 执行按钮
		val saveButton = Button(context)
		saveButton.isAllCaps = false
		saveButton.text = context.getString(R.string.cutScreen_button_save)
		saveButton.background = context.resources.getDrawable(R.drawable.button_select)
		saveButton.setPadding(DimenUtils.getDimension(R.dimen.x18).toInt(), DimenUtils.getDimension(R.dimen.y4).toInt(), DimenUtils.getDimension(R.dimen.x18).toInt(), DimenUtils.getDimension(R.dimen.y4).toInt())

		val cancelButton = Button(context)
		cancelButton.isAllCaps = false
		cancelButton.background = context.resources.getDrawable(R.drawable.button_select)
		cancelButton.setPadding(DimenUtils.getDimension(R.dimen.x18).toInt(), DimenUtils.getDimension(R.dimen.y4).toInt(), DimenUtils.getDimension(R.dimen.x18).toInt(), DimenUtils.getDimension(R.dimen.y4).toInt())
		cancelButton.text = context.getString(R.string.dialog_clear_cancel)

		buttonBar = LinearLayout(context)
		buttonBar!!.orientation = LinearLayout.HORIZONTAL

		var buttonParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

		// Only the save button gets margins: the left one separates it from cancel, and the bottom
		// one keeps the bar above the screen edge.
		buttonParams.setMargins(DimenUtils.getDimension(R.dimen.x60).toInt(), 0, 0, DimenUtils.getDimension(R.dimen.y48).toInt())
		buttonBar!!.addView(cancelButton)
		buttonBar!!.addView(saveButton, buttonParams)

		// These rules only take effect when presenterView is a RelativeLayout.
		inflateParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		inflateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
		inflateParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
		buttonBar!!.setLayoutParams(inflateParams)
		// The bar is added after the crop view, so it draws on top of it.
		presenterView.addView(buttonBar)




		cancelButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				// dismiss() reports onCancel to the callback
				dismiss()
			}
		})

		// The callback is read at click time, so setCallback may also be called after show.
		saveButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				if (callback != null) {
					callback!!.onSave()
				}
			}
		})
		// Returns this so show can be chained after the constructor or setCallback.
		return this
	}

	// 关闭当前显示的视图
	fun dismiss() {
		presenterView.removeView(buttonBar)
		presenterView.removeView(cropView)
		if (callback != null) {
			callback!!.onCancel()
		}
	}

	// 设置保存和拒绝的回调
	fun setCallback(callBack: CropCallback): CropScreenController {
		callback = callBack
		return this
	}

	// 回调
	interface CropCallback {
		fun onSave()
		fun onCancel()
	}
}
