package com.soldevan.util

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

/**
 * One toast at a time: a new one replaces the one still showing. Callable from any thread; the
 * toast is shown on the main thread.
 */
object ToastUtils {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read and written only on the main thread, since every access goes through runOnMain.
     */
    private var toast: Toast? = null

    @JvmStatic
    fun show(resId: Int) = show(AppContext.app.getString(resId))

    @JvmStatic
    fun show(text: CharSequence) = show(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(resId: Int) = show(AppContext.app.getString(resId), Toast.LENGTH_LONG)

    /**
     * Shows the view as the toast's content.
     */
    @JvmStatic
    fun showView(view: View) = runOnMain {
        replace(Toast(AppContext.app).apply {
            this.view = view
            duration = Toast.LENGTH_SHORT
        })
    }

    /**
     * Hides the toast that is showing, if any.
     */
    @JvmStatic
    fun cancel() = runOnMain {
        toast?.cancel()
        toast = null
    }

    private fun show(text: CharSequence, duration: Int) = runOnMain {
        replace(Toast.makeText(AppContext.app, text, duration))
    }

    private fun replace(next: Toast) {
        // The previous toast is cancelled before the next is shown, so toasts never queue up.
        toast?.cancel()
        toast = next
        next.show()
    }

    private fun runOnMain(action: () -> Unit) {
        // On the main thread the toast shows at once; from another thread it waits for the main
        // loop.
        if (Looper.myLooper() == Looper.getMainLooper()) action() else handler.post(action)
    }
}
