package com.soldevan.uboardmate.view.widget.drag

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import com.soldevan.uboardmate.view.adapter.BaseViewHolder

/**
 * Lets the items of a list be reordered by a long press and a drag, and tells the listener.
 */
class ItemDragCallback(private val listener: Listener) : ItemTouchHelper.Callback() {

    interface Listener {
        /**
         * A drag began (actionState ItemTouchHelper.ACTION_STATE_DRAG, with the dragged item) or
         * ended (ACTION_STATE_IDLE, with no item).
         */
        fun onSelectedChanged(holder: BaseViewHolder?, actionState: Int)

        /** The dragged item passed over the one at target; true if the list was changed. */
        fun onItemMove(from: Int, target: Int): Boolean

        fun onItemSwiped(position: Int)
    }

    var dragEnabled = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Items move in all four directions while dragged, so they can also change rows; 0 gives
        // no swipe directions.
        val dragFlags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN
        return makeMovementFlags(dragFlags, 0)
    }

    /**
     * Read at each long press, so a change to dragEnabled takes effect from the next one.
     */
    override fun isLongPressDragEnabled(): Boolean = dragEnabled

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return listener.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onItemSwiped(viewHolder.adapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Every holder in the list must be a BaseViewHolder, or this cast throws; the null sent
        // when a drag ends passes through.
        listener.onSelectedChanged(viewHolder as BaseViewHolder?, actionState)
    }
}
