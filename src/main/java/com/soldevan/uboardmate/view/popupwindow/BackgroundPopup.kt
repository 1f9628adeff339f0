/*
 * Shows a full-screen overlay, added straight to the activity's window manager, where the user
 * picks the board background from preset colors, bundled pictures, a color picker or an image
 * chosen in another app. Preset colors and pictures sit on pages of a looping pager, and each page
 * is inflated twice, which gives four CheckGroups. Every click clears all four groups and then
 * checks the same index in both copies of the clicked kind, so at most one preset looks selected.
 * The chosen color or picture path goes to the BoardPresenter singleton. Call show before dismiss,
 * because dismiss removes the root view from the window.
 */
package com.soldevan.uboardmate.view.popupwindow

import android.content.Intent
import android.graphics.PixelFormat
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.view.RxViewThrottle
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.view.adapter.LoopPagerAdapter
import com.soldevan.uboardmate.view.widget.CheckButton
import com.soldevan.uboardmate.view.widget.CheckGroup
import com.soldevan.uboardmate.view.widget.ColorPickerView
import com.soldevan.util.DimenUtils
import com.soldevan.util.DisplayConfig
import com.soldevan.util.StreamFileWriter
import com.soldevan.util.ToastUtils
import io.reactivex.functions.Consumer
import java.io.File

/**
 * Construction inflates and wires every view and listener, but nothing appears on screen until
 * show is called.
 */
class BackgroundPopup(mActivity: MainActivity) {

    private val titleView: TextView
    private val customView: TextView
    private val rootView: View
    private val exitButton: ImageView
    private val viewPager: ViewPager
    private val colorPage: View
    private val picturePage: View
    private val colorPage1: View
    private val picturePage1: View
    private val indicatorContainer: LinearLayout
    val activity: MainActivity
    /**
     * The groups ending in 1 belong to the second copy of each page and are kept checked at the
     * same index as their first copy.
     */
    val cgColor: CheckGroup
    val cgColor1: CheckGroup
    val cgPicture: CheckGroup
    val cgPicture1: CheckGroup
    val colorPicker: ColorPickerView

    init {
        this.activity = mActivity
        // Inflated with a null parent, so the layout's own root params are dropped and the window
        // params set in show decide the size.
        rootView = LayoutInflater.from(activity).inflate(R.layout.popup_background_color, null)
        exitButton = rootView.findViewById(R.id.iv_background_exit)
        // The throttled subscription is handed to the activity's disposables so it is released
        // with the activity, not with this popup.
        RxViewThrottle.getInstance().throttleClicks(exitButton)!!.subscribe(object : Consumer<Any> {
            override fun accept(any: Any) {
                this@BackgroundPopup.activity.restoreToolSelection()
                this@BackgroundPopup.dismiss()
            }
        }).also { activity.addDisposable(it) }
        viewPager = rootView.findViewById(R.id.vp_backgrounds_container)
        // Each copy is a separately inflated page because a single View can only be attached to
        // one parent inside the pager.
        colorPage = LayoutInflater.from(activity).inflate(R.layout.pop_bg_colors, null)
        picturePage = LayoutInflater.from(activity).inflate(R.layout.popup_bg_pictures, null)
        colorPage1 = LayoutInflater.from(activity).inflate(R.layout.pop_bg_colors, null)
        picturePage1 = LayoutInflater.from(activity).inflate(R.layout.popup_bg_pictures, null)
        // Each page exists twice so the pager can scroll around in a loop
        val views = arrayOf<View>(colorPage, picturePage, colorPage1, picturePage1)
        val viewList = views.asList()
        viewPager.setAdapter(LoopPagerAdapter(viewList))
        // The starting position is even, so onPageScrolled reports 600 % 2 = 0 and lights the
        // first dot, which matches the dot marked on below.
        viewPager.setCurrentItem(600)
        // Every page uses the same group id, so each lookup is scoped to its own inflated page
        // rather than to rootView.
        cgColor = colorPage.findViewById(R.id.cg_pop_background)
        cgColor1 = colorPage1.findViewById(R.id.cg_pop_background)
        cgPicture = picturePage.findViewById(R.id.cg_pop_background)
        cgPicture1 = picturePage1.findViewById(R.id.cg_pop_background)
        bindGroupClicks(cgColor)
        bindGroupClicks(cgColor1)
        bindGroupClicks(cgPicture)
        bindGroupClicks(cgPicture1)
        colorPicker = rootView.findViewById(R.id.cp_background_color)
        // A custom color matches no preset, so every preset is unchecked before the color is sent
        // to the presenter.
        colorPicker.setOnColorChangeListener(object : ColorPickerView.ColorChangeListener() {
            override fun onColorChanged(color: Int) {
                this@BackgroundPopup.uncheckRadioButtons(this@BackgroundPopup.cgColor)
                this@BackgroundPopup.uncheckRadioButtons(this@BackgroundPopup.cgColor1)
                this@BackgroundPopup.uncheckRadioButtons(this@BackgroundPopup.cgPicture)
                this@BackgroundPopup.uncheckRadioButtons(this@BackgroundPopup.cgPicture1)
                BoardPresenter.getInstance().setBackgroundColor(color)
            }
        })
        indicatorContainer = rootView.findViewById(R.id.ll_indicator_container)
        // One params object serves both dots, so they get the same size and margin.
        val params = CheckGroup.CircleIndicatorParams(activity, null)
        params.width = DisplayConfig.dpToPx(activity, DimenUtils.getDimension(R.dimen.x15))
        params.height = DisplayConfig.dpToPx(activity, DimenUtils.getDimension(R.dimen.y15))
        // Unlike width and height, this margin is a raw pixel count with no dp conversion.
        params.leftMargin = 5
        // Two dots, one for each kind of page. Dot 0 starts on and dot 1 starts off.
        for (i in 0..1) {
            val indicator = ImageButton(activity)
            if (i == 0) {
                indicator.setBackground(DimenUtils.getDrawable(R.drawable.viewpage_on))
            } else {
                indicator.setBackground(DimenUtils.getDrawable(R.drawable.viewpage_off))
            }
            indicatorContainer.addView(indicator, params)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // The position is the page on the left of the current scroll, so while dragging from
            // 600 toward 601 the first dot stays lit until page 601 takes over, and then 601 % 2 =
            // 1 lights the second dot.
            override fun onPageScrolled(i: Int, v: Float, j: Int) {
                this@BackgroundPopup.updateIndicators(i % 2)
            }

            override fun onPageSelected(i: Int) {

            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
        titleView = rootView.findViewById(R.id.tv_background_title)
        customView = rootView.findViewById(R.id.tv_custom_background)
        RxViewThrottle.getInstance().throttleClicks(customView)!!
                .subscribe(object : Consumer<Any> {
                    override fun accept(any: Any) {
                        openImagePicker()
                    }
                })
                .also { activity.addDisposable(it) }
        // A tap on the overlay itself, outside any child that handles its own clicks, closes the
        // popup.
        rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }

    private fun bindGroupClicks(group: CheckGroup) {
        // Each button's listener captures its group and its index i, and mirroring relies on both
        // copies of a page kind having buttons at the same indexes.
        val childCount = group.radioButtonCount
        for (i in 0..childCount - 1) {
            group.getRadioButton(i).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Clearing all four groups first keeps a single selection across colors and
                    // pictures.
                    uncheckRadioButtons(this@BackgroundPopup.cgColor)
                    uncheckRadioButtons(this@BackgroundPopup.cgColor1)
                    uncheckRadioButtons(this@BackgroundPopup.cgPicture)
                    uncheckRadioButtons(this@BackgroundPopup.cgPicture1)
                    if (group == this@BackgroundPopup.cgColor || group == this@BackgroundPopup.cgColor1) {
                        // Both the RadioButton's checked flag and the CheckButton's own check
                        // state are set, and uncheckRadioButtons resets both of them.
                        this@BackgroundPopup.cgColor.getRadioButton(i).setChecked(true)
                        (this@BackgroundPopup.cgColor.getRadioButton(i) as CheckButton).check()
                        this@BackgroundPopup.cgColor1.getRadioButton(i).setChecked(true)
                        (this@BackgroundPopup.cgColor1.getRadioButton(i) as CheckButton).check()
                        // The color is read from the button that was actually clicked and is then
                        // pushed into the picker so the picker shows the preset.
                        val cb = group.getRadioButton(i) as CheckButton
                        val color = cb.color
                        this@BackgroundPopup.colorPicker.setColor(color)
                        BoardPresenter.getInstance().setBackgroundColor(color)
                    } else {
                        this@BackgroundPopup.cgPicture.getRadioButton(i).setChecked(true)
                        (this@BackgroundPopup.cgPicture.getRadioButton(i) as CheckButton).check()
                        this@BackgroundPopup.cgPicture1.getRadioButton(i).setChecked(true)
                        (this@BackgroundPopup.cgPicture1.getRadioButton(i) as CheckButton).check()
                        // Copy the bundled background picture out of the assets before using it
                        val picName = "bg" + (i + 1) + ".png"
                        // The asset name comes from the index, so i = 0 opens bg1.png and i = 2
                        // opens bg3.png.
                        val `is` = this@BackgroundPopup.activity.getAssets().open(picName)
                        val strPicPath = PathConfig.AppPaths.getTempDir() + File.separator + picName
                        val result = StreamFileWriter.INSTANCE.writeFileFromIS(strPicPath, `is`, false)
                        // If the write fails, only a toast appears and the presenter keeps its
                        // previous background.
                        if (result) {
                            BoardPresenter.getInstance().setBackgroundImagePath(strPicPath)
                        } else {
                            ToastUtils.show(R.string.toast_addPicture_failed)
                        }
                    }
                }
            })
        }
    }

    /**
     * Only an index of 0 or 1 lights a dot, and any other value turns every dot off.
     */
    private fun updateIndicators(index: Int) {
        for (i in 0..indicatorContainer.getChildCount() - 1) {
            if (index == i) {
                indicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.viewpage_on)
            } else {
                indicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.viewpage_off)
            }
        }
    }

    /**
     * Each child is cast to both RadioButton and CheckButton, so a group that holds any other view
     * type throws a ClassCastException here.
     */
    private fun uncheckRadioButtons(group: CheckGroup) {
        val childCount = group.radioButtonCount
        for (i in 0..childCount - 1) {
            (group.getRadioButton(i) as RadioButton).setChecked(false)
            (group.getRadioButton(i) as CheckButton).uncheck()
        }
    }

    /**
     * A full-screen window centered in the activity, with an RGBA_8888 format so that translucent
     * parts of the layout blend over the board.
     */
    fun show() {
        val params = WindowManager.LayoutParams()
        params.format = PixelFormat.RGBA_8888
        params.gravity = Gravity.CENTER
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        activity.getWindowManager().addView(rootView, params)
        // The view is measured with no size limit after it is added to the window.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    }

    fun dismiss() {
        // WindowManager throws if rootView is not attached, so this must only follow a call to
        // show.
        activity.getWindowManager().removeView(rootView)
        activity.restoreToolSelection()
    }

    /**
     * Reloads both labels from the string resources, so the texts follow the current locale when
     * this is called again.
     */
    fun refreshTexts() {
        titleView.setText(DimenUtils.getString(R.string.view_background))
        customView.setText(DimenUtils.getString(R.string.view_custom))
    }

    /**
     * Asks any app that offers openable images for a picture, and MainActivity receives the result
     * under pickBackgroundRequestCode.
     */
    private fun openImagePicker() {
        try {
            val i = Intent()
            i.setAction(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.setType("image/*")
            activity.startActivityForResult(i, MainActivity.pickBackgroundRequestCode())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
