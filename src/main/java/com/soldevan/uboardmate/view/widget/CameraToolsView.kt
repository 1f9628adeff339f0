/*
 * Floats the USB camera preview on the board inside a movable tool panel with rotate, scale and
 * close controls. The constructor works out three panel sizes from the screen and the preview
 * aspect. show() must be called next, since it inflates the panel, moves cameraPreview into it and
 * adds it to presenterView. Dragging goes from the panel's touch listener through
 * dispatchToolTouch to moveTool, which stores the clamped left and top that createLayoutParams
 * reuses when a scale is picked. A delayed runnable hides the controls, and the callback reports
 * position changes and dismissal.
 */
package com.soldevan.uboardmate.view.widget

import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.guaner.uboardmate.R
import com.soldevan.util.DisplayConfig
import com.soldevan.uboardmate.camera.CameraActivity
import com.soldevan.uboardmate.camera.adapter.SpinnerAdapter
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.view.activity.MainActivity
import com.serenegiant.usb.Size
import com.serenegiant.widget.UVCCameraTextureView

class CameraToolsView(
    private val activity: MainActivity,
    private val presenterView: ViewGroup,
    private val cameraPreview: UVCCameraTextureView
) {
    /**
     * Inflated panel root, which is null until show() runs; every !! on it assumes show() came
     * first.
     */
    private var toolsView: View? = null
    private var scaleCameraParent:LinearLayout? =null
    private var popupWindow: PopupWindow? = null

    /**
     * Last raw screen position of the pointer, set on down and on every move, so each move shifts
     * the panel only by the change since the previous event.
     */
    protected var lastTouchX: Int = 0
    protected var lastTouchY: Int = 0

    /**
     * Allowed overshoot past the screen edges in moveTool; it stays 0 here, so the panel is kept
     * fully on screen.
     */
    private var boundsMargin = 0
    /**
     * Panel width and height taken from a preset point and passed as the layout size, not as a
     * position.
     */
    private var startX = 0
    private var startY = 0

    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * Index into CameraActivity.ROTATIONS, which the rotate button cycles from 0 to 3.
     */
    private var rotateIndex = 0
    private var rotationAngle = 0
    private var callback: CameraToolsCallback? = null

    /**
     * Three panel sizes for the 30%, 50% and 70% choices, filled by initScreenSizes, with x as
     * width and y as height.
     */
    private var presetPoints: ArrayList<PointF>? = null

    init {
        initScreenSizes(activity.previewSize)

        // On API 22 and below the preview gets the board background
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            cameraPreview.setBackgroundResource(com.guaner.uboardmate.R.drawable.normalbg_board)
        }
    }

    /**
     * 初始化宽高设置
     */
    private fun initScreenSizes(size: Size?) {
        screenWidth = DisplayConfig.screenWidth
        screenHeight = DisplayConfig.screenHeight
        presetPoints = ArrayList()
        // The default box is 16:9, with width fitted to the screen height and height fitted to the
        // screen width; for example, a 1920x1080 screen gives 1920 and 1080.
        var w = (screenHeight * 16) / 9
        var h = screenWidth * 9 / 16
        // Integer division: 16:9 gives 1 and 4:3 gives 1 as well (e.g. 640/480 = 1), so an exact
        // 4:3 size is checked by cross-multiplying; the 4:3 branch is also reached when the ratio
        // truncates to 0 or to 2 or more. A null size throws here.
        if (size!!.width / size.height != 1 || size.width * 3 == size.height * 4) {
            w = (screenHeight * 4) / 3
            h = screenWidth * 3 / 4
        }
        // With that box the 30% preset is 576x324, 50% is 960x540 and 70% is 1344x756.
        presetPoints!!.add(PointF(w * 0.3f, h * 0.3f));
        presetPoints!!.add(PointF(w * 0.5f, h * 0.5f));
        presetPoints!!.add(PointF(w * 0.7f, h * 0.7f));
    }

    private var toolsLayout: LinearLayout? = null
    /**
     * Created in show(). The runnable closes the popup and hides the controls, and it is posted 4
     * s after show and 8 s after each touch release.
     */
    private var handler: Handler? = null
    private var dismissRunnable: Runnable? = null
    fun show() {
        toolsView = LayoutInflater.from(activity).inflate(R.layout.activity_camera_tools, null);
        scaleCameraParent = toolsView!!.findViewById<View>(R.id.scale_camera_parent) as LinearLayout
        val activity_camera_tools = toolsView!!.findViewById<View>(R.id.activity_camera_tools) as RelativeLayout

        handler = Handler()
        dismissRunnable = Runnable {
            popupWindow?.dismiss()
            activity_camera_tools.visibility = View.INVISIBLE
        }
        handler!!.postDelayed(dismissRunnable, 4000);

        // After 500 ms this asks the USB monitor for permission on the activity's device; the
        // ticks do nothing.
        object : CountDownTimer(500, 100) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                activity.usbMonitor?.requestPermission(activity.usbDevice)
            }


        }.start()

        //向右旋转
        (toolsView!!.findViewById<View>(R.id.rotate_right) as Button).setOnClickListener(View.OnClickListener {
            // Wraps from 3 back to 0, so the preview steps through the four ROTATIONS entries in
            // turn.
            rotateIndex++;
            if (rotateIndex == 4)
                rotateIndex = 0
            this.rotationAngle = CameraActivity.ROTATIONS[rotateIndex % 4]
            cameraPreview.rotation = rotationAngle.toFloat()
        })

        //选择缩放比例
        (toolsView!!.findViewById<View>(R.id.value_id) as TextView).run {
            var value = this;
            // The label starts at 30% to match the preset the panel is first added with.
            text = "30%";
            setOnClickListener(View.OnClickListener {
                //数据适配器
                val datas = arrayOf("30%", "50%", "70%", "100%")
                val data = ArrayList<String>(listOf(*datas))
                var adapter = SpinnerAdapter(activity, data)
                var contentView =
                    LayoutInflater.from(activity).inflate(R.layout.mypinner_dropdown, null) as LinearLayout
                //弹窗
                popupWindow = PopupWindow(value)
                var listView = contentView.findViewById<View>(R.id.listView) as ListView
                listView.adapter = adapter
                popupWindow!!.width =
                    value.getWidth()
                popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
                //设置背景透明
                popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                //设置点击外部消失
                popupWindow!!.isOutsideTouchable = true
                popupWindow!!.isFocusable = true
                popupWindow!!.contentView = contentView
                //显示弹窗
                var totalHeight = 0
                // Measures each row unconstrained (measure spec 0) and sums the heights, because
                // the popup is WRAP_CONTENT and not laid out yet; the popup then opens above the
                // label, shifted up by that sum plus the label height plus 15 px.
                for (i in 0..adapter.count - 1) {
                    val item = adapter.getView(i, null, listView);
                    item.measure(0, 0)
                    totalHeight += item.measuredHeight
                }
                //象上弹
                popupWindow!!.showAsDropDown(
                    value, 0, -(totalHeight + value.height + 15)
                )
                //列表项的点击事件监听
                listView.onItemClickListener =
                    AdapterView.OnItemClickListener { adapterView, view, i, l ->
                        value.setText(data[i]) //获取当前点击项的值，并设置给文本框；
                        popupWindow!!.dismiss() //让显示列表的弹窗消失
                        // Position 3 is 100%. Instead of resizing, the panel is torn down like the
                        // close button does, and the preview opens full screen in CameraActivity,
                        // with the USB device passed as cameraId when one is known.
                        if (i == 3) {

                            //相机全屏
                            this@CameraToolsView.handler!!.removeCallbacks(dismissRunnable)
                            scaleCameraParent!!.removeView(cameraPreview)
                            removeToolsView(scaleCameraParent)
                            resetPosition()
                            callback?.onDismiss()

                            val intent = Intent(activity, CameraActivity::class.java)
                            if (activity.usbDevice != null) {
                                intent.putExtra("cameraId", activity.usbDevice)
                            }
                            activity.startActivity(intent)

                            return@OnItemClickListener
                        }
                        // Positions 0 to 2 map directly to the presetPoints entries.
                        startX = presetPoints!![i].x.toInt()
                        startY = presetPoints!![i].y.toInt()
                        // The size comes from the preset, and the placement comes from the last
                        // drag through createLayoutParams.
                        val layoutParams = createLayoutParams(startX, startY)
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                        presenterView.updateViewLayout(toolsView, layoutParams)
                        callback?.onPositionChanged()
                    }
                // Stops drag scrolling in the dropdown while item taps still work.
                listView.setOnTouchListener(MoveActionListener.instance);
            })
        }

        //关闭
        (toolsView!!.findViewById<View>(R.id.close) as Button).setOnClickListener(View.OnClickListener { _ ->
            handler!!.removeCallbacks(dismissRunnable)
            // Clears the stored drag offsets so the next show() centers the panel again.
            resetPosition()
            scaleCameraParent!!.removeView(cameraPreview)
            removeToolsView(scaleCameraParent)
            callback?.onDismiss()
        })


        toolsLayout = toolsView!!.findViewById<View>(R.id.activity_camera_tools_ll) as LinearLayout
        // Any touch on the panel shows the hidden controls again and pauses auto-hide from press
        // until release.
        toolsLayout!!.setOnTouchListener(View.OnTouchListener { v, event ->
            if (activity_camera_tools.visibility == View.INVISIBLE) {
                activity_camera_tools.visibility = View.VISIBLE
            }
            val action = event.action
            if (action == MotionEvent.ACTION_DOWN) {
                lastTouchY = event.rawY.toInt()
                lastTouchX = event.rawX.toInt()
                handler!!.removeCallbacks(dismissRunnable)
            }
            if (action == MotionEvent.ACTION_UP) {
                handler!!.postDelayed(dismissRunnable, 8000);
            }
            dispatchToolTouch(v, event, action, activity_camera_tools)
            false
        })

        //设置位置
        scaleCameraParent!!.removeAllViews()
        val parent = cameraPreview.parent
        parent?.run {
            (parent as LinearLayout).removeAllViews()
        }
        scaleCameraParent!!.addView(cameraPreview)
        startX = presetPoints!!.get(0).x.toInt()
        startY = presetPoints!!.get(0).y.toInt()
        // The first placement uses the 30% preset, and with left and top still 0 the panel is
        // centered.
        presenterView.addView(toolsView, createLayoutParams(startX, startY))
        BoardPresenter.getInstance().redrawAll()
    }

    private fun removeToolsView(parent: ViewGroup?) {
        // Does nothing when no parent is given; otherwise it removes the whole panel from
        // presenterView.
        parent ?: return
        toolsView?.run {
            presenterView.removeView(toolsView)
        }
    }

    /**
     * Panel bounds from the last drag; zero means no drag since the last reset.
     */
    private var left = 0
    private var top = 0
    private var right = 0
    private var bottom = 0
    fun createLayoutParams(startX: Int, startY: Int): RelativeLayout.LayoutParams {
        val lp = RelativeLayout.LayoutParams(startX, startY);
        // If either stored margin is exactly 0 the panel is centered, so a drag that ends flush
        // with the left or top edge also recenters on the next resize.
        if (left == 0 || top == 0) lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        else lp.setMargins(left, top, 0, 0)
        return lp
    }

    protected fun dispatchToolTouch(v: View, event: MotionEvent, action: Int, tool: View) {
        // Only move events shift the panel; down and up are handled in the caller's listener.
        if (action == MotionEvent.ACTION_MOVE) {
            val dx = (event.rawX.toInt() - lastTouchX);
            val dy = (event.rawY.toInt() - lastTouchY);
            moveTool(v, dx, dy)
            lastTouchX = (event.rawX.toInt());
            lastTouchY = (event.rawY.toInt());
        }
    }

    /**
     * 移动相机
     */
    private fun moveTool(v: View, dx: Int, dy: Int) {
        // The proposed bounds are clamped edge by edge and the size is kept. For example, a width
        // of 576 on a 1920 screen with left 1400 and dx 100 gives right 2076, which is pulled back
        // to 1920 with left 1344.
        left = v.left + dx
        top = v.top + dy
        right = v.right + dx
        bottom = v.bottom + dy

        //限制预览窗口最左边的范围
        if (left < -(boundsMargin)) {
            left = -(boundsMargin)
            right = left + v.getWidth()
        }

        //限制预览窗口最右边的范围
        if (right > screenWidth + boundsMargin) {
            right = screenWidth + boundsMargin
            left = right - v.getWidth()
        }

        //限制预览窗口最上面的范围
        if (top < -(boundsMargin)) {
            top = -(boundsMargin)
            bottom = top + v.getHeight()
        }

        //限制预览窗口最下面的范围
        if (bottom > screenHeight + boundsMargin) {
            bottom = screenHeight + boundsMargin
            top = bottom - v.getHeight()
        }

        // Lays the panel out at once for immediate feedback, then stores the same offset as
        // margins so later layout passes keep it.
        v.layout(left, top, right, bottom)

        val lp = RelativeLayout.LayoutParams(v.measuredWidth, v.measuredHeight)
        lp.leftMargin = v.getLeft()
        lp.topMargin = v.getTop()
        lp.setMargins(left, top, 0, 0)
        toolsView!!.setLayoutParams(lp)
    }

    fun resetPosition() {
        left = 0
        top = 0
        right = 0
        bottom = 0
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    fun setCameraCallback(callback: CameraToolsCallback): CameraToolsView {
        this.callback = callback
        return this
    }

    interface CameraToolsCallback {
        fun onPositionChanged();

        fun onDismiss();
    }


}
