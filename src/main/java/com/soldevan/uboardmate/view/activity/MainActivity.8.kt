package com.soldevan.uboardmate.view.activity

import android.Manifest
import android.content.IntentFilter
import android.graphics.Bitmap
import android.hardware.display.VirtualDisplay
import android.hardware.usb.UsbDevice
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.guaner.uboardmate.R
import com.soldevan.base.DisplayConfig
import com.soldevan.permissionlib.apt.Permission
import com.soldevan.uboardmate.camera.pen.UsbDeviceWatcher
import com.soldevan.uboardmate.presenter.ActionContracts
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.PagePresenter
import com.soldevan.uboardmate.storage.ModifyStateUtil
import com.soldevan.uboardmate.storage.UsbFileManager
import com.soldevan.uboardmate.view.fagement.FragmentCallback
import com.soldevan.uboardmate.view.widget.CameraToolsView
import com.soldevan.uboardmate.view.widget.crop.CropScreenController
import com.soldevan.uboardmate.view.widget.dialog.ExitDialog
import com.soldevan.uboardmate.view.widget.dialog.LoadingDialog
import com.soldevan.uboardmate.view.widget.magnifier.MagnifierImp
import com.soldevan.uboardmate.view.widget.magnifier.MagnifierShape
import com.soldevan.uboardmate.view.widget.magnifier.MagnifierView
import com.serenegiant.common.BaseActivity
import com.serenegiant.usb.USBMonitor
import com.serenegiant.usbcameracommon.UVCCameraHandler
import com.serenegiant.widget.CameraViewInterface
import com.serenegiant.widget.UVCCameraTextureView
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), UsbDeviceWatcher.DeviceListener, ActionContracts.ActionCallback, FragmentCallback {
    override fun onBackPressed() {
        BoardPresenter.instance.commitAction()
        if (ModifyStateUtil.refreshItemCount().isItemCountChanged) {
            ExitDialog(this).show()
        } else {
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // 不保存实例状态
    }


    private var cameraHelper: UsbDeviceWatcher? = null
    private var cameraView: CameraViewInterface? = null
    var cameraHandler: UVCCameraHandler? = null
    private var cameraState=0
    private var drawView: CameraToolsView? = null
    private var cameraTexture: UVCCameraTextureView? = null
    var usbDevice: UsbDevice? = null
    private var previewSurface: Surface? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var capturing2 = false
    var popupWindow: PopupWindow? = null
    var drawPanel: MagnifierView? = null
    private var selectedIndex = 0

    private var screenShotBitmap: Bitmap? = null
    private var filePath: String? = null
    private var fileName: String? = null
    lateinit var presenter: PagePresenter
    lateinit var loadingDialog: LoadingDialog
    lateinit var mAnimRightIn: Animation
    lateinit var mAnimRightOut: Animation
    lateinit var mAnimLeftIn: Animation
    lateinit var mAnimLeftOut: Animation
    lateinit var mAnimBottomIn: Animation
    lateinit var mAnimBottomOut: Animation
    private var workAreaX = 0
    private var workAreaY = 0
    private var bottomSelected = 0
    private var animateLeft = AtomicBoolean(true)
    private val displayType = DisplayConfig.displayType
    private var toolType = 1
    private var shapeType = 1

    override fun onAttach(device: UsbDevice) {
        if (drawView==null){
            return
        }
       // Ignore attach events for devices the watcher is not tracking; the double !! assumes
       // cameraHelper and its device list are set whenever the camera tools are open.
       if (!cameraHelper!!.devices!!.contains(device)){
           return
       }
        // Ask for permission only while no camera is bound and exactly one device is present, so a
        // second plugged-in device never steals the session from the one in use.
        if (usbDevice == null&&cameraHelper!!.devices!!.size==1) {
            runOnUiThread { cameraHelper!!.monitor.requestPermission(device) }
        }
    }


    private fun setupCameraView() {

        cameraHandler?.close()
        drawView = CameraToolsView(this, rl_camera_parsent, cameraTexture!!)
        drawView!!.setCameraCallback(object : CameraToolsView.CameraToolsCallback {
            override fun onDismiss() {

                // Closing is posted with zero delay rather than run inline, so the handler closes
                // after this dismiss callback has returned.
                postDelayedEvent(runnable = object : Runnable {
                    override fun run() {
                        cameraHandler!!.close()
                    }
                }, delay = 0L)

                if (cameraView != null) {
                    cameraView!!.onPause()
                }
                // Clearing drawView and usbDevice makes the later USB callbacks (onAttach,
                // onConnect, onDetach, onDisconnect) no-ops until setupCameraView runs again.
                drawView = null
                usbDevice = null
            }

            override fun onPositionChanged() {

                // Moving the tools view closes the camera and asks for permission again after 300
                // ms, which reopens it through onConnect and restarts the preview on the current
                // texture.
                cameraHandler!!.close()
                runOnUiThread(object : Runnable {
                    override fun run() {
                        usbMonitor?.requestPermission(usbDevice)
                    }
                }, 300L)

            }

        }).show()
    }

    override fun onDetach(device: UsbDevice) {
        // Only the bound device is forgotten, matched by deviceId; detaching any other device
        // leaves usbDevice alone.
        if (drawView != null && usbDevice != null && usbDevice!!.deviceId == device.deviceId) {
            usbDevice = null
        }
    }

    override fun onConnect(device: UsbDevice, ctrlBlock: USBMonitor.UsbControlBlock, createNew: Boolean) {
        // A connection that arrives while the camera tools are closed is ignored and the handler
        // is not opened.
        if (drawView != null) {
            usbDevice = device
            cameraHandler!!.open(ctrlBlock)
            startPreview()
        }
    }

    override fun onDisconnect(device: UsbDevice, ctrlBlock: USBMonitor.UsbControlBlock) {
        if (drawView != null && cameraHandler != null) {
            cameraHandler?.close()
        }
    }

    private fun startPreview() {
        val st = cameraView!!.surfaceTexture
        // Any earlier preview Surface is released before a new one wraps the texture, so repeated
        // connects do not leave the old Surface unreleased.
        previewSurface?.release()
        previewSurface = Surface(st)
        cameraHandler!!.startPreview(previewSurface)
    }

    val usbMonitor: USBMonitor?
        get() = cameraHelper?.monitor


    @Permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private fun addScreenShotView(bitmap: Bitmap) {
        var controller = CropScreenController(this, bitmap, rl_shot)
        //截图监听
        controller.show().setCallback(object : CropScreenController.ShotCallback {
            override fun onCheckClick(bitmap: Bitmap, saveState: Int) {
                // selectedIndex is used as an ordinal of ToolMode, so it must stay within 0..3 and
                // follow the enum order SELECT, PAINT, SHAPE, ERASER.
                when (ToolMode.values()[selectedIndex]) {
                    ToolMode.ERASER -> BoardPresenter.instance.addPointerItem(bitmap, saveState)
                    ToolMode.SELECT -> {
                        screenShotBitmap = bitmap
                        handleSelectShot(saveState)
                    }
                    else -> BoardPresenter.instance.addDataItem(bitmap, saveState)
                }
            }

            override fun onActionCallback(type: Int) {
                if (type == CropScreenController.ShotCallback.CALLBACK_TYPE_COLOR) {
                    // The colour action takes the current crop straight from the controller
                    // instead of a checked bitmap, and opens the magnifier on it.
                    screenShotBitmap = controller.cropImage
                    showMagnifier(screenShotBitmap!!)
                } else if (type == CropScreenController.ShotCallback.CALLBACK_TYPE_FAIL) {
                    // A failed capture ends the working state through stateWork(finish = true).
                    stateWork(finish = true)
                }
            }
        })
    }


    private fun showMagnifier(bitmap: Bitmap) {
        // Marks the magnifier capture as active before any view is added.
        capturing2 = true
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        drawPanel = MagnifierView(this, bitmap, object : MagnifierImp.MagnifierListener {
            override fun onPanelMove(x: Int, y: Int) {
                if (popupWindow != null) {
                    // Moving the panel calls showAtLocation again rather than update, so the popup
                    // follows the panel even after onGestureStart has dismissed it.
                    popupWindow!!.showAtLocation(rl_shot, Gravity.NO_GRAVITY, x, y)
                }
            }

            override fun onPanelPlace(x: Int, y: Int) {
                if (popupWindow != null) {
                    popupWindow!!.update(x, y, popupWindow!!.width, popupWindow!!.height)
                }
            }

            override fun onGestureStart() {
                if (popupWindow != null) {
                    popupWindow!!.dismiss()
                }
            }
        })
        rl_shot.addView(drawPanel, params)
        val view = View.inflate(this, R.layout.popup_magnifier, null)
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow!!.contentView = view
        // The popup is first placed at the panel's locationPoint, so drawPanel must already be
        // built and its point set at this moment.
        popupWindow!!.showAtLocation(rl_shot, Gravity.NO_GRAVITY, drawPanel!!.locationPoint!!.x.toInt(), drawPanel!!.locationPoint!!.y.toInt())
        val ib_magnifier_closed = view.findViewById<ImageButton>(R.id.ib_magnifier_closed)
        ib_magnifier_closed.setOnClickListener { v ->
            popupWindow!!.dismiss()
            // Closing removes the panel view but keeps drawPanel and popupWindow referenced; later
            // panel callbacks still reach the dismissed popup.
            rl_shot.removeView(drawPanel)
            setToolsVisible(visible = false)
            setBottomUtilsVisible(true)
            if (fileSaver != null) {
                fileSaver!!.hide()
            }
        }
        val ibLight = view.findViewById<ImageButton>(R.id.ib_magnifier_selectLight)
        ibLight.setOnClickListener { v ->
            ibLight.isSelected = !ibLight.isSelected
            drawPanel!!.setLight(ibLight.isSelected)
        }
        val ibShape = view.findViewById<ImageButton>(R.id.ib_magnifier_selectShape)
        ibShape.setOnClickListener { v ->
            ibShape.isSelected = !ibShape.isSelected
            // Selected means square, unselected means circular, so the panel mode always matches
            // the button state.
            if (ibShape.isSelected) {
                drawPanel!!.setShapeMode(MagnifierShape.ShapeMode.SQUARE)
            } else {
                drawPanel!!.setShapeMode(MagnifierShape.ShapeMode.CIRCULAR)
            }
        }
    }

    enum class ToolMode {
        SELECT, PAINT, SHAPE, ERASER
    }


    /**
     * 设置底部快捷工具的可见性
     */
    fun setBottomUtilsVisible(visible: Boolean) {
        // INVISIBLE keeps the bottom utilities in the layout while hidden, unlike hideUtilsPanel,
        // which sets GONE at the end of its animations.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        rl_bottom_utils.visibility=visibility
        activity_paint_shape_contant.visibility=visibility
        ll_main_utils.visibility=visibility
        ib_main_changeright.visibility=visibility
    }

    override fun hideUtilsPanel() {
        // This one entry point toggles: while the show button is visible the panel is hidden, so
        // the call shows it again.
        if (ib_main_showUtil.visibility==View.VISIBLE) {
            showUtilsIn()
            return
        }
        activity_paint_shape_contant.visibility = View.GONE
        // animateLeft selects which side the main tools slide out to; the change-side button
        // always uses the opposite animation, so the two leave in opposite directions.
        val h3 = if (animateLeft.get()) mAnimLeftOut else mAnimRightOut
        h3.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                ll_main_utils.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        ll_main_utils.startAnimation(h3)
        val f1 = if (!animateLeft.get()) mAnimLeftOut else mAnimRightOut
        f1.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                ib_main_changeright.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        ib_main_changeright.startAnimation(f1)
        // mAnimBottomOut is shared with showUtilsIn, and each sets its own listener before
        // starting it. Running both at once would leave only the most recent listener in effect.
        mAnimBottomOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                rl_bottom_utils.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        rl_bottom_utils.startAnimation(mAnimBottomOut)
        ib_main_showUtil.visibility = View.VISIBLE
        ib_main_showUtil.startAnimation(mAnimBottomIn)
    }


    private fun showUtilsIn() {

        activity_paint_shape_contant.visibility = View.VISIBLE
        ll_main_utils.visibility = View.VISIBLE
        // Slide-in directions mirror those used in hideUtilsPanel so each view comes back from the
        // side it left to.
        val e1 = if (animateLeft.get()) mAnimRightIn else mAnimLeftIn
        ll_main_utils.startAnimation(e1)
        ib_main_changeright.visibility = View.VISIBLE
        val e2 = if (!animateLeft.get()) mAnimRightIn else mAnimLeftIn
        ib_main_changeright.startAnimation(e2)
        rl_bottom_utils.visibility = View.VISIBLE
        rl_bottom_utils.startAnimation(mAnimBottomIn)

        mAnimBottomOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                ib_main_showUtil.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        ib_main_showUtil.startAnimation(mAnimBottomOut)
    }


    private fun registerUsbReceiver() {
        // The receiver is registered only above API 22 (LOLLIPOP_MR1); on earlier versions the USB
        // permission action is never received here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            val usbFilter = IntentFilter()
            usbFilter.addAction(UsbFileManager.getPermissionAction())
            registerReceiver(usbReceiver, usbFilter)
        }
    }
}
