/*
 * On click, pastes the clipboard onto the board and then removes the clicked view from the layout.
 */
package com.soldevan.uboardmate.view.activity

import android.view.View
import com.soldevan.uboardmate.presenter.BoardPresenter

object HideViewClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        BoardPresenter.getInstance().pasteClipboard()
        v.visibility = View.GONE
    }
}
