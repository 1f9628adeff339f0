/*
 * When run, asks the given PageAnimationView to show its previous page.
 */
package com.soldevan.uboardmate.view.activity

import com.soldevan.uboardmate.view.widget.PageAnimationView

class PreviousPageAfterDelayRunnable(private val pageView: PageAnimationView) : Runnable {
    override fun run() {
        pageView.showPreviousPage()
    }

}
