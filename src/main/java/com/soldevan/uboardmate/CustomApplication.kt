package com.soldevan.uboardmate

import android.app.Application
import com.soldevan.permissionlib.PermissionsUtil
import com.soldevan.util.AppContext
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The application: it gives the app-wide helpers the application context before any screen
 * starts, and runs long background tasks such as the transfer server.
 */
class CustomApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
        PermissionsUtil.init(this)
    }

    companion object {
        /**
         * A cached pool adds a thread whenever all of them are busy, so a long task such as the
         * server never holds up shorter ones.
         */
        private val executor: Executor = Executors.newCachedThreadPool()

        @JvmStatic
        fun executor(): Executor = executor
    }
}
