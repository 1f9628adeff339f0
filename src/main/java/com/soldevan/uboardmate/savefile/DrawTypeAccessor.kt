/*
 * Returns the draw type at an index; a null list throws NullPointerException, and an out-of-range
 * index throws IndexOutOfBoundsException.
 */
package com.soldevan.uboardmate.savefile

import com.soldevan.uboardmate.savefile.ubm.bean.UbmBaseDrawType

internal class DrawTypeAccessor(private val drawTypes: List<UbmBaseDrawType>?) : (Int) -> UbmBaseDrawType {
    override fun invoke(index: Int): UbmBaseDrawType {
        return drawTypes!![index]
    }
}
