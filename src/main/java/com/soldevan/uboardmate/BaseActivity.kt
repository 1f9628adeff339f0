package com.soldevan.uboardmate

import android.app.Activity
import android.view.View
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the app's screens: it keeps the subscriptions a screen makes until the screen is
 * destroyed, and looks views up by id (the screens that call it keep their own cache of them).
 */
open class BaseActivity : Activity() {

    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Open so that a screen can answer from its own cache.
     */
    open fun getView(id: Int): View? = findViewById(id)

    override fun onDestroy() {
        // clear ends every subscription but, unlike dispose, leaves the container able to take new
        // ones.
        disposables.clear()
        super.onDestroy()
    }
}
