package com.soldevan.uboardmate.view.activity

import a.a.d.g

/**
 * Passes only false values.
 */
object NegateBooleanFilter : g<Boolean> {
    override fun test(t: Boolean): Boolean = !t
}
