/*
 * Lets a boolean through only when it is false, so true values are dropped.
 */
package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Predicate

object NegateBooleanFilter : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean = !t
}
