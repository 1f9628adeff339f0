package com.soldevan.util

object StringUtils {

    /**
     * True for null and for "".
     */
    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.length == 0

    /**
     * Blank text such as " " counts as not empty.
     */
    @JvmStatic
    fun isNotEmpty(s: CharSequence?): Boolean = !isEmpty(s)
}
