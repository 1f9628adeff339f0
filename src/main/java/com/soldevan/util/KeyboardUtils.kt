/*
 * Shows and hides the soft keyboard through the input method service. Showing first makes the view
 * focusable and focused so that the input method has a target. Hiding works from the window token
 * of a given view, or of the activity's focused view.
 */
package com.soldevan.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    fun showSoftInput(view: View) {
        // These three steps must come before showSoftInput, because a view that cannot take focus
        // receives no input.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val inputManager = AppContext.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    fun hideSoftInput(activity: Activity) {
        // If nothing has focus, a new View is created only to supply a window token.
        val currentFocusedView = activity.currentFocus ?: View(activity)  // 根据弹出键盘的输入框找到编辑视图,如果没有，创建一个
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
    }

    fun hideSoftInputView(view: View) {
        val inputManager = AppContext.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
