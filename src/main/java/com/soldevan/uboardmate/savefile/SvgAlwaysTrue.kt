/*
 * Predicate accepting every Svg; a filter built from it removes nothing.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Predicate
import com.soldevan.uboardmate.savefile.iwb.bean.Svg

internal object SvgAlwaysTrue : Predicate<Svg> {
    override fun test(svg: Svg): Boolean {
        return true
    }
}
