package com.soldevan.uboardmate

import android.app.Activity
import android.view.View
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the app's screens: it keeps the subscriptions a screen makes until the screen is
 * destroyed, and looks views up by id once.
 */
open class BaseActivity : Activity() {

    private val disposables = CompositeDisposable()

    private var viewCache: HashMap<Int, View?>? = null

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun getView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
