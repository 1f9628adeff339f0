/*
 * Shows the last guide page. Its next button asks the hosting HelpActivity to open the main
 * screen. Its checkbox shows the opposite of the "showHelp" preference, and each throttled click
 * writes the opposite of the new checked state back. The splash screen reads that preference to
 * choose between the guide and the main screen.
 */
package com.soldevan.uboardmate.view.fagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.prefs.PrefsManager
import com.soldevan.uboardmate.view.RxViewThrottle
import com.soldevan.uboardmate.view.activity.HelpActivity
import io.reactivex.functions.Consumer

class HelpThreeFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_help_three

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.fragment_help_three, null)
        bindViews(view)
        return view
    }

    fun bindViews(view: View) {
        val btnNextDis = RxViewThrottle.getInstance().throttleClicks(view.findViewById<Button>(R.id.btn_next_page))!!.subscribe(object : Consumer<Any> {
            override fun accept(t: Any) {
                (activity as HelpActivity).openMainActivity()
            }
        })
        addDisposable(btnNextDis)
        // A missing preference reads as "true", so on first run the checkbox starts unchecked.
        val isShow = PrefsManager.getInstance().getString("showHelp", "true")!!.toBoolean()
        val cbShowHelp = view.findViewById<CheckBox>(R.id.cb_ignore)
        val surfing = activity.resources.getDrawable(R.drawable.selector_guide_checkbox)
        // The drawable's bounds are set to half its intrinsic size plus 20 px on each axis. For
        // example, an 80x80 drawable becomes 60x60.
        surfing.setBounds(0, 0, surfing.intrinsicWidth / 2 + 20, surfing.intrinsicHeight / 2 + 20)
        cbShowHelp.setCompoundDrawables(surfing, null, null, null)
        cbShowHelp.compoundDrawablePadding = activity.resources.getDimension(R.dimen.x10).toInt()
        // Checked means "do not show the guide again", which is why it is the opposite of the
        // stored flag.
        cbShowHelp.isChecked = !isShow
        val cbShowHelpDis = RxViewThrottle.getInstance().throttleClicks(cbShowHelp)!!.subscribe(CheckBoxToggleListener(cbShowHelp))
        addDisposable(cbShowHelpDis)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * CheckBox 状态切换的回调方法
     * @param cbShowHelp 当前被点击的CheckBox
     */
    private class CheckBoxToggleListener(private val cbShowHelp: CheckBox) : Consumer<Any> {
        /**
         * By the time this runs the click has already toggled the box. A checked box therefore
         * stores "false", so the next launch goes straight to MainActivity.
         */
        override fun accept(t: Any) {
            // 更新偏好设置中的值 (是否显示帮助)
            PrefsManager.getInstance().putString("showHelp", (!cbShowHelp.isChecked).toString())
        }
    }
}
