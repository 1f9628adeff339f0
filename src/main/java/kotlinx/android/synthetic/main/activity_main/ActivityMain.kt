/*
 * Gives every Activity typed properties for the views of the main screen's layout, each named as
 * its id. Nothing is cached: each read searches the current content view again, so a view read
 * often can be held in a local.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.view.NumberButton
import com.soldevan.uboardmate.view.widget.DrawRootView

// Hand-written stand-ins for the Kotlin Android Extensions synthetics of res/layout/activity_main.xml
// (the compiler plugin is gone since Kotlin 1.8), so `import kotlinx.android.synthetic.main.activity_main.*`
// keeps compiling. Each access is a findViewById.
val Activity.cl_container: ConstraintLayout get() = findViewById(R.id.cl_container)
/**
 * An activity whose layout has no view with this id gets null from findViewById, and the read then
 * throws, because the declared type is not nullable.
 */
val Activity.activity_paint_shape_contant: FrameLayout get() = findViewById(R.id.activity_paint_shape_contant)
val Activity.ib_main_eraser: ImageButton get() = findViewById(R.id.ib_main_eraser)
val Activity.ib_main_next: ImageButton get() = findViewById(R.id.ib_main_next)
val Activity.ib_main_last: ImageButton get() = findViewById(R.id.ib_main_last)
val Activity.ib_main_redo: ImageButton get() = findViewById(R.id.ib_main_redo)
val Activity.ib_main_undo: ImageButton get() = findViewById(R.id.ib_main_undo)
val Activity.ib_main_changeright: ImageButton get() = findViewById(R.id.ib_main_changeright)
val Activity.ib_main_showUtil: ImageButton get() = findViewById(R.id.ib_main_showUtil)
val Activity.iv_scroll_left: ImageView get() = findViewById(R.id.iv_scroll_left)
val Activity.iv_scroll_right: ImageView get() = findViewById(R.id.iv_scroll_right)
val Activity.ll_main_utils: LinearLayout get() = findViewById(R.id.ll_main_utils)
val Activity.nb_page: NumberButton get() = findViewById(R.id.nb_page)
val Activity.rl_bottom_utils: RelativeLayout get() = findViewById(R.id.rl_bottom_utils)
val Activity.rl_camera_parsent: RelativeLayout get() = findViewById(R.id.rl_camera_parsent)
val Activity.rl_shot: RelativeLayout get() = findViewById(R.id.rl_shot)
/**
 * The declared class must match what the layout inflates for this id, here the app's DrawRootView,
 * or the read fails with a cast error.
 */
val Activity.rv_draw_root: DrawRootView get() = findViewById(R.id.rv_draw_root)
/**
 * Any RecyclerView subclass in the layout is accepted here.
 */
val Activity.rv_page_preview: RecyclerView get() = findViewById(R.id.rv_page_preview)
