package com.soldevan.uboardmate.view.widget.drag

import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Reorders the items of the list it is attached to by a long press and a drag, once dragging is
 * enabled.
 */
class ItemDragHelper private constructor(private val callback: ItemDragCallback) : ItemTouchHelper(callback) {

    /**
     * The callback is kept, so setDragEnabled can switch long-press dragging on and off later.
     */
    constructor(listener: ItemDragCallback.Listener) : this(ItemDragCallback(listener))

    fun setDragEnabled(enabled: Boolean) {
        callback.dragEnabled = enabled
    }
}
