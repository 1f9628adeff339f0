/*
 * Consumer that ignores each Boolean it receives, including null.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Consumer

internal object NoOpBooleanConsumer : Consumer<Boolean?> {
    override fun accept(b: Boolean?) {}
}
