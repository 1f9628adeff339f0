/*
 * Exit confirmation dialog with two tappable texts: one closes the hosting activity right away,
 * the other replaces this dialog with a save dialog.
 */
package com.soldevan.uboardmate.view.widget.dialog

import android.app.Activity
import android.widget.TextView
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.view.widget.BaseProgressDialog

class ExitDialog(private val activity: Activity) : BaseProgressDialog(activity, R.style.self_dialog) {
    override fun getLayoutId(): Int {
        return R.layout.activity_dialog_exit
    }

    override fun onStart() {
        super.onStart()

        findViewById<TextView>(R.id.dialog_quit_text).setOnClickListener {
            // Dismisses first so the dialog window is not left attached to the activity being
            // finished.
            dismiss()
            activity.finish()
        }

        // Offers to save before leaving; the save dialog needs the main activity
        findViewById<TextView>(R.id.dialog_save_text).setOnClickListener {
            dismiss()
            // Throws ClassCastException unless this dialog was built with a MainActivity.
            SaveDialog(activity as MainActivity, false, true).show()
        }
    }
}
