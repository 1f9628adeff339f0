/*
 * Replaces every incoming boolean with the value fixed at construction.
 */
package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Function

class ConstantBooleanMapper(private val constant: Boolean) : Function<Boolean, Boolean> {
    override fun apply(t: Boolean): Boolean = constant
}
