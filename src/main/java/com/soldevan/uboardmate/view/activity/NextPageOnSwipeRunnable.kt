/*
 * When run, asks the given PageAnimationView to show the page that follows.
 */
package com.soldevan.uboardmate.view.activity

import com.soldevan.uboardmate.view.widget.PageAnimationView

class NextPageOnSwipeRunnable(private val pageView: PageAnimationView) : Runnable {

    override fun run() {
        pageView.showNextPage()
    }
}
