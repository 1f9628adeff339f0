package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.TextView
import com.guaner.uboardmate.R

// Hand-written stand-ins for the Kotlin Android Extensions synthetics of res/layout/activity_splash.xml
// (the compiler plugin is gone since Kotlin 1.8), so `import kotlinx.android.synthetic.main.activity_splash.*`
// keeps compiling. Each access is a findViewById.
val Activity.tv_splash_version: TextView get() = findViewById(R.id.tv_splash_version)
/**
 * Each read searches the view tree again, so keep the result when it is used repeatedly.
 */
val Activity.tvCompany: TextView get() = findViewById(R.id.tvCompany)
