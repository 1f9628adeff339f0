package kotlinx.android.synthetic.main.activity_activate

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.guaner.uboardmate.R

// Hand-written stand-ins for the Kotlin Android Extensions synthetics of res/layout/activity_activate.xml
// (the compiler plugin is gone since Kotlin 1.8), so `import kotlinx.android.synthetic.main.activity_activate.*`
// keeps compiling. Each access is a findViewById.
val Activity.btn_sign_in: Button get() = findViewById(R.id.btn_sign_in)
/**
 * Each read searches the view tree again, and only an activity showing activity_activate has these
 * ids.
 */
val Activity.btn_sign_out: Button get() = findViewById(R.id.btn_sign_out)
val Activity.cb_agreement: CheckBox get() = findViewById(R.id.cb_agreement)
val Activity.et_activation_firstCode: EditText get() = findViewById(R.id.et_activation_firstCode)
val Activity.et_activation_secondCode: EditText get() = findViewById(R.id.et_activation_secondCode)
val Activity.et_activation_thirdCode: EditText get() = findViewById(R.id.et_activation_thirdCode)
val Activity.et_activation_forthCode: EditText get() = findViewById(R.id.et_activation_forthCode)
val Activity.et_activation_fifthCode: EditText get() = findViewById(R.id.et_activation_fifthCode)
val Activity.tv_agreement: TextView get() = findViewById(R.id.tv_agreement)
