package com.soldevan.uboardmate.view.activity

import a.a.d.d_2
import com.c.a.f

/**
 * Logs only the error message. A null message is logged as the text "null".
 */
object ErrorLogConsumer : d_2<Throwable> {
    override fun a(t: Throwable) {
        f.a(t.message.toString())
    }
}
