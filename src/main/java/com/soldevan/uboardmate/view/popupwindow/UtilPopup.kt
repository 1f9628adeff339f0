/*
 * A tools popup built on BasePopup that offers four entries: screenshot, camera, magnifier and web
 * browser. Every entry dismisses the popup before it acts. The browser entry attaches a
 * full-screen WebPaintView to the activity's container only if that container is empty. The
 * magnifier asks for screen capture directly. The camera and screenshot entries pass through the
 * permission aspect: each builds a join point from a static part made once in the companion and
 * wraps itself in a closure. The aspect calls back openCamera or startScreenCapture, which run the
 * private bodies.
 */
package com.soldevan.uboardmate.view.popupwindow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.guaner.uboardmate.R
import com.soldevan.permissionlib.apt.Permission
import com.soldevan.permissionlib.aspectj.PermissionAspectj
import com.soldevan.uboardmate.browser.WebPaintView
import com.soldevan.uboardmate.camera.CameraActivity
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.util.DisplayConfig
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class UtilPopup(layoutRes: Int, mActivity: MainActivity) : BasePopup(layoutRes, mActivity) {

    /**
     * This stays null until the browser entry finds the container empty. Afterwards it holds the
     * view that was attached last.
     */
    var webPaintView: WebPaintView? = null

    init {
        initViews()
    }

    private fun initViews() {
        val tvScreenShot = contentView.findViewById<TextView>(R.id.tv_util_shot)
        val tvCamera = contentView.findViewById<TextView>(R.id.tv_util_camera)
        val tvMagnifier = contentView.findViewById<TextView>(R.id.tv_util_magnifier)
        val tvWebBrowser = contentView.findViewById<TextView>(R.id.tv_util_web)

        val webDrawable = activity.resources.getDrawable(R.drawable.activity_tools_browser)
        // Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing without them; all four icons share the marginX by marginY size.
        webDrawable.setBounds(0, 0, marginX, marginY)
        tvWebBrowser.setCompoundDrawables(webDrawable, null, null, null)
        tvWebBrowser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismissPopup()
                val webView = activity.findViewById<RelativeLayout>(R.id.rl_web_parsent)
                // Only create the browser when it is not attached yet
                if (webView.childCount == 0) {
                    // A new WebPaintView is built on each open that finds the container empty, and
                    // it is sized to the full display width and height.
                    webPaintView = WebPaintView(activity as Activity)
                    if (webPaintView != null) {
                        webPaintView!!.attachTo(activity.findViewById(R.id.rl_web_parsent), DisplayConfig.screenWidth, DisplayConfig.screenHeight)
                    }
                }
                // Tool selection is restored whether or not a new browser was created.
                activity.restoreToolSelection()
            }
        })

        val shotDrawable = activity.resources.getDrawable(R.drawable.activity_tools_shoot)
        shotDrawable.setBounds(0, 0, marginX, marginY)
        tvScreenShot.setCompoundDrawables(shotDrawable, null, null, null)
        tvScreenShot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismissPopup()
                toScreenShot()
            }
        })

        val cameraDrawable = activity.resources.getDrawable(R.drawable.activity_tools_camera)
        cameraDrawable.setBounds(0, 0, marginX, marginY)
        tvCamera.setCompoundDrawables(cameraDrawable, null, null, null)
        tvCamera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismissPopup()
                // If a preview is already running, no second camera screen is launched and only
                // the tool selection is reset. The double-bang operator throws if the activity has
                // no camera handler.
                if (activity.cameraHandler!!.isPreviewing) {
                    activity.restoreToolSelection()
                    return
                }
                toCamera()
            }
        })

        val magnifierDrawable = activity.resources.getDrawable(R.drawable.activity_main_magnifier)
        magnifierDrawable.setBounds(0, 0, marginX, marginY)
        tvMagnifier.setCompoundDrawables(magnifierDrawable, null, null, null)
        tvMagnifier.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismissPopup()
                // This uses the same capture request code as requestScreenCapture, but it leaves
                // the menu hidden and does not call setCapturing or setToolsVisible.
                val projectionManager = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                activity.setMenuVisible(false)
                activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), MainActivity.screenCaptureRequestCode())
                activity.setBottomUtilsVisible(false)
            }
        })
    }

    // The permission aspect requests the annotated permissions before the body runs
    @Permission("android.permission.CAMERA")
    private fun toCamera() {
        // The popup is both the this and the target of the join point, and the closure carries the
        // popup with that join point so the aspect can run openCamera once it proceeds.
        val joinPoint = Factory.makeJP(TO_CAMERA, this, this)
        PermissionAspectj.aspectOf().arroundMethod(UtilPopupCameraClosure(arrayOf(this, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    private fun openCameraScreen() {
        // The selection presenter's photo slot is reset to 0 before CameraActivity starts. The
        // double-bang operator throws if BoardPresenter has no selection presenter.
        BoardPresenter.getInstance().getSelectPresenter()!!.photoSlot = 0
        activity.startActivity(Intent(activity, CameraActivity::class.java))
    }

    @Permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
    private fun toScreenShot() {
        val joinPoint = Factory.makeJP(TO_SCREEN_SHOT, this, this)
        // Same path as toCamera, with a different closure, so a successful proceed ends up in
        // requestScreenCapture.
        PermissionAspectj.aspectOf().arroundMethod(UtilPopupScreenCaptureClosure(arrayOf(this, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    private fun requestScreenCapture() {
        (activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager).also {
            // Unlike the magnifier, this path shows the menu, marks the activity as capturing and
            // shows the tools before the capture result arrives.
            activity.setMenuVisible(true)
            activity.startActivityForResult(it.createScreenCaptureIntent(), MainActivity.screenCaptureRequestCode())
            activity.setBottomUtilsVisible(false)
            activity.setCapturing(true)
            activity.setToolsVisible(true)
        }
    }

    /**
     * No weaver runs in this build: toCamera and toScreenShot hand their bodies to the permission
     * aspect in closures, which come back here once the permissions are granted.
     */
    companion object {
        /**
         * The static join point parts are built once when the class loads and are reused by every
         * call of toCamera and toScreenShot.
         */
        private val factory = Factory("UtilPopup.kt", UtilPopup::class.java)
        /**
         * Describes toCamera as a method with no parameters that returns void, which the aspect
         * receives through the join point.
         */
        private val TO_CAMERA = factory.makeSJP("method-execution", factory.makeMethodSig("12", "toCamera", "com.soldevan.uboardmate.view.popupwindow.UtilPopup", "", "", "", "void"), 106)
        private val TO_SCREEN_SHOT = factory.makeSJP("method-execution", factory.makeMethodSig("12", "toScreenShot", "com.soldevan.uboardmate.view.popupwindow.UtilPopup", "", "", "", "void"), 119)

        /**
         * Called back through the camera closure. The join point is not used here and only the
         * popup's body runs.
         */
        @JvmStatic
        fun openCamera(popup: UtilPopup, joinPoint: JoinPoint) = popup.openCameraScreen()

        /**
         * Called back through the screen capture closure, and it forwards to requestScreenCapture.
         */
        @JvmStatic
        fun startScreenCapture(popup: UtilPopup, joinPoint: JoinPoint) = popup.requestScreenCapture()
    }
}
