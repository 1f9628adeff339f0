/*
 * Shows the first guide page. Its next button is wired through a throttled click stream, and each
 * accepted click asks the hosting HelpActivity to swap this fragment for a new HelpTwoFragment.
 * The subscription goes to addDisposable. The host must be a HelpActivity, otherwise the cast
 * throws ClassCastException.
 */
package com.soldevan.uboardmate.view.fagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.view.RxViewThrottle
import com.soldevan.uboardmate.view.activity.HelpActivity
import io.reactivex.functions.Consumer

class HelpOneFragment: BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_help_one

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated without a parent, so it is not attached here; the fragment
        // framework adds it to the container.
        val view = inflater!!.inflate(R.layout.fragment_help_one, null)
        bindNextButton(view)
        return view
    }

    /**
     * 绑定并处理“下一页”按钮的点击事件（切换到帮助页二）
     * @param view 包含“下一页”按钮的根视图
     */
    fun bindNextButton(view: View) {
        val btnNextPage = view.findViewById<Button>(R.id.btn_next_page)
        // The throttled stream is asserted non-null. Each emitted click builds a new
        // HelpTwoFragment instead of reusing one.
        val btnNextDis = RxViewThrottle.getInstance().throttleClicks(btnNextPage)!!.subscribe(object : Consumer<Any> {
            override fun accept(t: Any) {
                (activity as HelpActivity).switchFragment(HelpTwoFragment(), this@HelpOneFragment)
            }
        })
        addDisposable(btnNextDis)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
