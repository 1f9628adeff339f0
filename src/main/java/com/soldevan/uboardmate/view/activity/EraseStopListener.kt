/*
 * On any click of its view, narrows the stroke shown by the given EraseWidthView.
 */
package com.soldevan.uboardmate.view.activity

import android.view.View
import com.soldevan.uboardmate.view.widget.EraseWidthView

class EraseStopListener(private val eraseWidthView: EraseWidthView) : View.OnClickListener {

    override fun onClick(v: View) {
        eraseWidthView.narrowStroke()
    }
}
