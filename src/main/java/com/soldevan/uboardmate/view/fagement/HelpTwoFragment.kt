/*
 * Shows the second guide page. Its next button is bound through a throttled click stream, and each
 * accepted click tells the hosting HelpActivity to replace this fragment with a new
 * HelpThreeFragment. The subscription is passed to addDisposable. The cast requires the host to be
 * a HelpActivity.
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

class HelpTwoFragment:BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_help_two

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.fragment_help_two, null)
        bindNextButton(view)
        return view
    }

    /**
     *绑定并处理“下一页”按钮的点击事件（切换到帮助页三）
     */
    fun bindNextButton(view: View) {
        val btnNextPage = view.findViewById<Button>(R.id.btn_next_page)
        // The throttled stream is asserted non-null. Each click creates a new HelpThreeFragment
        // and passes this fragment to switchFragment as the one being left.
        val btnNextDis = RxViewThrottle.getInstance().throttleClicks(btnNextPage)!!.subscribe(object : Consumer<Any> {
            override fun accept(t: Any) {
                (activity as HelpActivity).switchFragment(HelpThreeFragment(), this@HelpTwoFragment)
            }
        })
        addDisposable(btnNextDis)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
