/*
 * Wraps a single mutable value of any type T in a data class.
 */
package com.soldevan.uboardmate.model

data class HttpResult<T>(

    var t: T)
