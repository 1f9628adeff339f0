/*
 * Opens a confirmation dialog for clearing the board page each time the stream emits. Cancel only
 * dismisses it. Confirm hides the preview and eraser popup, clears and redraws the page, saves the
 * thumbnail and then dismisses.
 */
package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Consumer
import android.content.Context
import android.widget.TextView
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.view.widget.dialog.BaseDialog

class ClearDialogConsumer(private val activity: MainActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        // The pending selection is committed before the dialog appears, whatever the user then
        // chooses.
        BoardPresenter.getInstance().commitSelection()
        val confirmDialog = ClearConfirmDialog(activity)
        val view = confirmDialog.rootView
        val content = view.findViewById<TextView>(R.id.dialog_msg)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        val confirm = view.findViewById<TextView>(R.id.confirm)
        content.setText(R.string.clear_info)
        cancel.setText(R.string.dialog_clear_cancel)
        confirm.setText(R.string.dialog_clear_confirm)
        cancel.setOnClickListener { confirmDialog.dismiss() }
        confirm.setOnClickListener {
            activity.hidePreview()
            activity.dismissEraserPopup()
            // The page is cleared before the redraw, so the redraw shows the empty page. The
            // page's thumbnail is saved after the redraw.
            BoardPresenter.getInstance().clearPage()
            BoardPresenter.getInstance().redrawAll()
            // subscribe() with no arguments starts the save and drops its result.
            activity.savePreview().subscribe()
            confirmDialog.dismiss()
        }
        confirmDialog.show()
    }

    /**
     * Dialog shell that supplies only the layout; the consumer fills in its message and button
     * texts.
     */
    inner class ClearConfirmDialog(context: Context) : BaseDialog(context) {
        override fun getLayoutResId(): Int = R.layout.dialog_msg
    }
}
