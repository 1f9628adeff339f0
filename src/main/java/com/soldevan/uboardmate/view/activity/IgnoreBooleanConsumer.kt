package com.soldevan.uboardmate.view.activity

import a.a.d.d_2

/**
 * Terminal consumer that discards the value.
 */
object IgnoreBooleanConsumer : d_2<Boolean> {
    override fun a(t: Boolean) {
        // Ignore value
    }
}
