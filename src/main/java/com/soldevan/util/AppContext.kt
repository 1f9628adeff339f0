/*
 * Holds the process-wide Application and tracks activities through lifecycle callbacks registered
 * in init, which also installs a logger adapter. Each created activity is appended to activities
 * and removed again when it is destroyed. Created, started and resumed events record the latest
 * activity weakly as topActivity. Reading app throws until init has run.
 */
package com.soldevan.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.logger.core.BaseLogAdapter
import com.logger.core.LogFormat
import com.logger.core.LogFormatConfig
import com.logger.core.LogManager
import java.lang.ref.WeakReference
import java.util.LinkedList

@SuppressLint("StaticFieldLeak")
object AppContext {

    @SuppressLint("StaticFieldLeak")
    lateinit var application: Application
        private set

    @JvmStatic
    fun init(app: Application) {
        application = app
        app.registerActivityLifecycleCallbacks(AppContext.lifecycleCallbacks)
        AppContext.initLogger()
    }

    @JvmStatic
    val app: Application
        get() {
            // Fails with NullPointerException rather than UninitializedPropertyAccessException
            // when init has not run.
            if (!::application.isInitialized) throw NullPointerException("u should init first")
            return application
        }

    /**
     * A shared mutable list that holds strong references to activities until their
     * onActivityDestroyed runs.
     */
    val activities: MutableList<Activity> = LinkedList()

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            activities.add(activity)
            setTopActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            setTopActivity(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            setTopActivity(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

        override fun onActivityStopped(activity: Activity) {}
    }

    private var topActivity: WeakReference<Activity>? = null

    private val logTag: String = "UboardMate"

    class AppContextHolder : BaseLogAdapter {

        private val config: LogFormatConfig

        constructor(config: LogFormatConfig, callback: LogFormat): super(callback){
            this.config = config
        }

        /**
         * Returns false for every level and tag, so this adapter reports that it prints nothing.
         */
        override fun isLoggable(level: Int, tag: String?) :Boolean {
            return false
        }

    }

    private fun setTopActivity(activity: Activity) {
        // Skips making a new WeakReference when the same activity reports again, for example
        // started and then resumed.
        if (topActivity != null && activity == topActivity!!.get()) return
        else topActivity = WeakReference(activity)
    }

    private fun initLogger() {
        val logConfig = LogFormatConfig.newBuilder()
                .methodCount(4)
                .methodOffset(7)
                .tag(logTag)
                .build()
        // The same config object serves as both the stored config and the LogFormat callback, so
        // LogFormatConfig must implement LogFormat.
        val ch: BaseLogAdapter = AppContextHolder(logConfig, logConfig)
        LogManager.addAdapter(ch) // 给到Logger
    }

}
