package com.soldevan.uboardmate.view.activity

import a.a.d.e_2

/**
 * Ignores its input and always emits the constant.
 */
class ConstantBooleanMapper(private val constant: Boolean) : e_2<Boolean, Boolean> {
    override fun apply(t: Boolean): Boolean = constant
}
