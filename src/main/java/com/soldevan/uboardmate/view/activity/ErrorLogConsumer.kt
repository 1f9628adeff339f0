/*
 * Logs a throwable's message at error level; a null message is logged as the text null.
 */
package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Consumer
import com.logger.core.LogManager

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogManager.error(t.message.toString())
    }
}
