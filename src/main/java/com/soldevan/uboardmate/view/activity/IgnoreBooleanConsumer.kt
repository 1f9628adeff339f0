/*
 * Accepts each boolean and drops it, so a subscription can have a do-nothing handler.
 */
package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Consumer

object IgnoreBooleanConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        // Ignore value
    }
}
