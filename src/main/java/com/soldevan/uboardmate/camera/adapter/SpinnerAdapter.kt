/*
 * Shows a list of mixed-type values as rows of a spinner drop-down, inflating one row layout and
 * reusing it through a view holder kept in the view's tag. getView chooses the row text by the
 * item's runtime type: strings and ints are shown as text, and both camera size types as width x
 * height.
 */
package com.soldevan.uboardmate.camera.adapter

import android.annotation.TargetApi
import android.content.Context
import android.hardware.Camera
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.guaner.uboardmate.R
import com.serenegiant.usb.Size

@Suppress("UNCHECKED_CAST")
class SpinnerAdapter<T>(private val context: Context, private val list: ArrayList<T>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): T {
        return list[position]
    }

    /**
     * The id is just the position, so it does not follow an item when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        var holder: ViewHolder? = null
        // Only a freshly inflated row needs findViewById; a reused row already carries its holder
        // in its tag, so the tag and the holder stay paired.
        if (convertView == null) {
            view = inflater.inflate(R.layout.myspinner_dropdown_items, null)
            holder = ViewHolder()
            holder.textView = view.findViewById(R.id.text1) as TextView
            view.tag = holder

        } else {
            view = convertView
            holder = convertView.tag as SpinnerAdapter<T>.ViewHolder?
        }
        // Items of any other type set no text, so the row keeps whatever text the inflated or
        // reused view held.
        val item = list[position]
        if (item is String) {
            holder!!.textView!!.text = item
        } else if (item is Camera.Size) {
            // Example: a Camera.Size of 640 by 480 is shown as 640x480.
            holder!!.textView!!.text = item.width.toString() + "x" + item.height
        } else if (item is Int) {
            holder!!.textView!!.text = item.toString()
        } else if (item is Size) {
            holder!!.textView!!.text = item.width.toString() + "x" + item.height
        }
        return view
    }

    /**
     * Same lookup as getItem; an out-of-range position throws.
     */
    fun itemAt(position:Int):T{
        return  list[position]
    }

    inner class ViewHolder {
        var textView: TextView? = null
    }
}
