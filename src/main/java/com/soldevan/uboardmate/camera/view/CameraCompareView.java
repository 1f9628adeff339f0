/*
 * Runs a screen, hosted in CameraActivity, that shows USB camera preview and captured images in a
 * two-column grid, zooms and rotates one image full screen, draws pen strokes and exports a
 * snapshot as a bitmap event. The device comes from fragment arguments or attach events, a timer
 * requests permission for it, and onConnect opens the handler and starts preview on the texture
 * view given to the grid adapter. The adapter calls back through CompareListener to stop preview,
 * restart the permission timer or restart preview after a delay. Clicks, including ones simulated
 * by handleVolumeKey, pass through onClick and its fast-click guard.
 */
package com.soldevan.uboardmate.camera.view;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guaner.uboardmate.R;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.soldevan.base.bus.RxBus;
import com.soldevan.base.bus.event.BitmapEvent;
import com.soldevan.util.ClickGuard;
import com.soldevan.util.DisplayConfig;
import com.soldevan.util.ToastUtils;
import com.soldevan.uboardmate.camera.CameraActivity;
import com.soldevan.uboardmate.camera.adapter.CameraCompareAdapter;
import com.soldevan.uboardmate.camera.pen.PenOverlay;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usbcameracommon.UVCCameraHandler;
import com.serenegiant.widget.CameraViewInterface;
import com.serenegiant.widget.UVCCameraTextureView;

/****************************************************************************
 * <p>摄像机对比界面的控制器. </p>
 */

public class CameraCompareView extends Fragment implements CameraCompareAdapter.CompareListener{
    /**
     * Borrowed from CameraActivity in onCreate and used only to request permission for a device.
     */
    private USBMonitor usbMonitor;
    /**
     * Device in use: set from the cameraId argument, by the first attach event or by onConnect;
     * cleared when that same device detaches; passed on by switchToCameraView.
     */
    private UsbDevice usbDevice;
    /**
     * Created in onCreateView and closed by the event onStop queues, by onDisconnect and by
     * onDestroy, which also nulls it.
     */
    private UVCCameraHandler cameraHandler;
    private CameraViewInterface cameraView;
    /**
     * The single Surface wrapped around the preview texture; startPreview releases the old one
     * before it makes a new one.
     */
    private Surface previewSurface;
    private UVCCameraTextureView textureView;
    /**
     * Read once in onCreate; the zoom slider sizes the image as a percentage of these values.
     */
    private int screenWidth,screenHeight;

    private CameraCompareAdapter adapter;
    /** 摄像机画面数组  */
    @BindView(R.id.camera_recycle) RecyclerView cameraRecycle;
    @BindView(R.id.camera_recycle_image) ImageView cameraRecycleImage;
    @BindView(R.id.camera_recycle_bar) VerticalSeekBar cameraRecycleBar;
    @BindView(R.id.camera_recycle_shoot) Button cameraRecycleShoot;
    @BindView(R.id.camera_recycle_window) Button cameraRecycleWindow;
    @BindView(R.id.camera_recycle_tools) RelativeLayout cameraRecycleTools;
    @BindView(R.id.camera_recycle_layout) RelativeLayout cameraRecycleLayout;
    @BindView(R.id.camera_layout) FrameLayout cameraLayout;
    @BindView(R.id.camera_compare_back)  Button cameraCompareBack;
    @BindView(R.id.camera_compare_output)   Button cameraCompareOutput;
    @BindView(R.id.camera_compare_next)  Button   cameraCompareNext;
    @BindView(R.id.activity_camera_tools) RelativeLayout activityCameraTools;
    @BindView(R.id.activity_main) LinearLayout activityMain;
    /** 画笔与橡皮擦  */
    @BindView(R.id.camera_compare_touch) Button touch;
    @BindView(R.id.camera_compare_paint) Button paint;
    @BindView(R.id.camera_compare_eraser) Button eraser;
    /**
     * Bound to the three pen buttons and cameraLayout in onViewCreated and null before then, which
     * handleVolumeKey checks.
     */
    private PenOverlay drawController;
    /**
     * The cast in onCreate fails unless the host activity is a CameraActivity.
     */
    private CameraActivity activity;
    /**
     * Rotation of the zoomed image in degrees, always one of 0, 90, 180 or 270.
     */
    private int rotation=0;

    public static CameraCompareView newInstance() { return new CameraCompareView(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth= DisplayConfig.getScreenWidth();
        screenHeight= DisplayConfig.getScreenHeight();
        activity=(CameraActivity)getActivity();
        usbMonitor = activity.getUsbMonitor();
        // Arguments are optional; without them the device is learned later from onDeviceAttached
        // or onConnect.
        if(getArguments()!=null) usbDevice = getArguments().getParcelable("cameraId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compare_main, container, false);
        // Fills the @BindView fields and routes the listed ids to onClick; none of those fields
        // may be used before this call.
        ButterKnife.bind(this, view);
        // The texture view is built in code rather than inflated, and it must exist before
        // onViewCreated hands it to the adapter.
        textureView=new UVCCameraTextureView(getActivity());
        cameraView=textureView;
        // 1.33333333 equals 640/480, the preview size passed to the handler on the next line.
        cameraView.setAspectRatio(1.33333333f);
        cameraHandler =UVCCameraHandler.createHandler(getActivity(),cameraView,2,640,480,1);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on textureView from onCreateView, which runs before this method.
        setupRecyclerView();
        disableRecycleTouch();
        drawController=PenOverlay.create(getActivity());
        // The overlay starts hidden, and captureSnapshot adds its strokes only while it is
        // visible.
        drawController.setPenVisible(false).bind(touch,paint,eraser,cameraLayout);
        // The eraser starts dimmed, the same look the touch button leaves it in.
        eraser.setAlpha(0.3f);
    }


    private void setupRecyclerView(){
        // This fragment is the CompareListener, so the adapter's onPreviewNeeded, onCaptureReady
        // and onSlotsChanged calls arrive in the methods below.
        adapter=new CameraCompareAdapter(getActivity(),textureView,this);
        GridLayoutManager manager =new GridLayoutManager(getActivity(), 2);
        cameraRecycle.setLayoutManager(manager);
        cameraRecycle.setAdapter(adapter);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// Show RecycleZoomImage
////////////////////////////////////////////////////////////////////////////////////////////////////

    /** 调整图片大小的监听器 */
    private final SeekBar.OnSeekBarChangeListener seekBarListener=new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Shifts the scale up by 30: progress 0 gives 30% of the screen and progress 70 gives
            // 100%.
            progress+=30;
            // Multiplying before dividing keeps the integer result exact: on a 1920-wide screen,
            // progress 20 becomes 50 and the width becomes 1920*50/100 = 960.
            RelativeLayout.LayoutParams params=createCenteredParams(screenWidth*progress/100, screenHeight*progress/100);
            // updateViewLayout replaces the image's params, and the centering rule keeps it in the
            // middle as it grows or shrinks.
            cameraRecycleLayout.updateViewLayout(cameraRecycleImage, params);
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    };

    /** 获取画面居中的布局参数 */
    private RelativeLayout.LayoutParams createCenteredParams(int width,int height){
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width,height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    /** 禁止滑动的触摸监听器 */
    public void disableRecycleTouch(){
        cameraRecycle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_MOVE keeps drags away from the RecyclerView's own
                // touch handling, so the grid does not scroll; other actions return false and are
                // handled as usual.
                return (event.getAction()== MotionEvent.ACTION_MOVE);
            }
        });
    }

    /** 显示RecycleImage */
    public void showRecycleImage(int rotation){
        // Swaps the grid for the zoom layout; the rotation is applied to the ImageView, not to the
        // bitmap.
        cameraRecycle.setVisibility(View.GONE);
        cameraRecycleLayout.setVisibility(View.VISIBLE);
        cameraRecycleImage.setImageBitmap(adapter.getFullscreenBitmap());
        cameraRecycleImage.setRotation(rotation);
        // Setting the same listener again on every call does no harm; the slider resizes nothing
        // until this has run once.
        cameraRecycleBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /** 隐藏RecycleImage */
    public void hideRecycleImage(){
        cameraRecycle.setVisibility(View.VISIBLE);
        cameraRecycleLayout.setVisibility(View.GONE);
        // Clearing the image stops the hidden zoom view from holding the bitmap.
        cameraRecycleImage.setImageBitmap(null);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
//Snapshot
////////////////////////////////////////////////////////////////////////////////////////////////////

    /** 截屏对应的方法 */
    public void captureSnapshot(View v){
        //获取控件快照，保存在bitmap中
        Bitmap bitmap=Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
        // The snapshot is exactly as large as v, so v must already be laid out, because
        // createBitmap rejects a zero width or height; ARGB_4444 uses 2 bytes per pixel.
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        //绘制涂鸦
        if(drawController.isPenVisible()) {
            // The overlay bitmap is copied and drawn at the top-left corner with no scaling, on
            // top of the view's pixels.
            Bitmap b=Bitmap.createBitmap(drawController.getBitmap());
            if(b!=null){
                Canvas c = new Canvas(bitmap);
                c.drawBitmap(b, 0, 0, null);
            }
        }
        // The event is posted only while something subscribes; otherwise the snapshot is dropped.
        if(RxBus.instance.hasObservers()) RxBus.instance.post(new BitmapEvent(bitmap));
        // Undoes the setToolsVisible(false) that the export click made before it scheduled this
        // capture.
        setToolsVisible(true);
    }

    /** 显示或隐藏按钮  */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setToolsVisible(boolean visible){
        // The zoom tools follow the flag only while the zoom layout is shown; otherwise they are
        // left alone.
        if(cameraRecycleLayout.getVisibility()==View.VISIBLE){
            cameraRecycleTools.setVisibility(visible ? View.VISIBLE:View.GONE);
        }

        // INVISIBLE, unlike GONE, keeps the camera view's space, so the layout does not shift
        // while the tools are hidden and shown.
        if(visible) adapter.getCameraView().setVisibility(View.VISIBLE);
        else        adapter.getCameraView().setVisibility(View.INVISIBLE);

        View view; CameraCompareAdapter.SurfaceViewHolder holder1; CameraCompareAdapter.ImageViewHolder holder2;
        // Only the children currently attached to the RecyclerView are visited; each child's type
        // comes from adapter.getItemViewType at the same index, where 1 is cast to an image holder
        // and 2 to a camera holder.
        for(int i=0;i<cameraRecycle.getChildCount();i++){
            view=cameraRecycle.getChildAt(i);
            switch (adapter.getItemViewType(i)){
                case 1:
                    holder2=(CameraCompareAdapter.ImageViewHolder)cameraRecycle.getChildViewHolder(view);
                    if(visible) holder2.tools.setVisibility(View.VISIBLE);
                    else holder2.tools.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    holder1=(CameraCompareAdapter.SurfaceViewHolder) cameraRecycle.getChildViewHolder(view);
                    if(visible) {
                        holder1.mCameraPic.setVisibility(View.GONE);
                        holder1.tools.setVisibility(View.VISIBLE);
                    }else {
                        holder1.showPreview();
                        holder1.tools.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// Event and Override
////////////////////////////////////////////////////////////////////////////////////////////////////

    /** 点击事件的统一处理 */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @OnClick({
            R.id.camera_compare_back, R.id.camera_compare_output,R.id.camera_compare_next,
            R.id.camera_compare_touch,R.id.camera_compare_paint,R.id.camera_compare_eraser,
            R.id.activity_camera_tools,R.id.activity_main,R.id.camera_recycle_tools,
            R.id.camera_recycle_layout, R.id.camera_recycle, R.id.camera_recycle_image,
            R.id.camera_recycle_bar,R.id.camera_recycle_shoot,R.id.camera_recycle_window,
            R.id.camera_layout
    })
    public void onClick(View v) {
        // Fast repeat clicks are dropped here, including ones produced by handleVolumeKey's
        // performClick.
        if(ClickGuard.isFastClick()) return;
        // Bound ids that have no case below, such as activity_main or camera_layout, do nothing.
        switch (v.getId()){
            case R.id.camera_compare_back:
                switchToCameraView();
                break;
            // 切换显示方式
            case R.id.camera_compare_next:
                // The selected state flips on each press, alongside the grid mode that toggleGrid
                // switches.
                cameraCompareNext.setSelected(!cameraCompareNext.isSelected());
                adapter.toggleGrid();
                break;
            // 输出对比图
            case R.id.camera_compare_output:
                ToastUtils.show(getResources().getString(R.string.exporting));
                // The tools are hidden first so that they stay out of the picture; captureSnapshot
                // shows them again afterwards.
                setToolsVisible(false);
                // Uses CameraActivity's two-argument runOnUiThread with the value 500, so the
                // capture runs later than the hiding above.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Captures the zoom layout while it is shown, and the grid otherwise.
                        if(cameraRecycleLayout.getVisibility()==View.VISIBLE){
                            captureSnapshot(cameraRecycleLayout);
                        }else {
                            captureSnapshot(cameraRecycle);
                        }
                    }
                },500);
                break;
            case R.id.camera_compare_touch:
                // In this mode the eraser is dimmed and disabled; only the paint case turns it
                // back on.
                drawController.setMode(256);
                eraser.setAlpha(0.3f);
                eraser.setEnabled(false);
                touch.setSelected(false);
                paint.setBackground(getResources().getDrawable(R.drawable.camera_pen_nor));
                break;
            case R.id.camera_compare_paint:
                // Turns the eraser back on at full opacity, clears its selection and marks touch
                // as selected.
                drawController.setMode(1);
                eraser.setAlpha(1f);
                eraser.setEnabled(true);
                eraser.setSelected(false);
                touch.setSelected(true);
                break;
            case R.id.camera_compare_eraser:
                // Selects the eraser and resets the paint button's background before switching the
                // overlay mode.
                eraser.setSelected(true);
                paint.setBackground(getResources().getDrawable(R.drawable.camera_pen_nor));
                drawController.setMode(16);
                break;
//// RecycleZoomImage
            case R.id.camera_recycle_window:
                // Closing the zoom view resets rotation, so the next shoot press starts again at
                // 90.
                rotation=0;
                hideRecycleImage();
                break;
            case R.id.camera_recycle_shoot:
                // Each press adds 90 and wraps around: 0 becomes 90, then 180, then 270, then 0,
                // so the first press from 0 shows the image at 90.
                rotation=(rotation+90)%360;
                showRecycleImage(rotation);
                break;
        }
    }

    /** 启动时调用 */
    @Override
    public void onStart() {
        super.onStart();
        // cameraView is null only if onCreateView has not run.
        if(cameraView!=null) cameraView.onResume();
        // 500 ms later the timer requests permission for usbDevice, but only if one is known.
        permissionTimer.start();
    }

    /** 停止时调用 */
    @Override
    public void onStop() {
        // The handler is closed through queueEvent with 0 delay rather than inline, so the close
        // runs after onStop returns.
        activity.queueEvent(new Runnable() {
            @Override
            public void run() { cameraHandler.close(); }
        },0);

        if(cameraView!=null) cameraView.onPause();
        super.onStop();
        // Cancelling both timers keeps them from requesting permission or restarting preview after
        // the fragment has stopped.
        permissionTimer.cancel();
        previewDelayTimer.cancel();
        // Pairs with the bind made in onViewCreated.
        drawController.detach();
    }

    /** 销毁时释放资源 */
    @Override
    public void onDestroy() {
        if (cameraHandler != null) {
            // Nulling the handler afterwards lets onDisconnect skip it once the fragment is
            // destroyed.
            cameraHandler.close();
            cameraHandler = null;
        }
        super.onDestroy();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// USB Device
////////////////////////////////////////////////////////////////////////////////////////////////////

    /** 当摄像机设备插入时调用,相机第一次连接时触发  */
    public void onConnect(final UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
        usbDevice = device;
        // Opens the camera with the control block for the granted device, then starts preview
        // straight away on the current texture.
        cameraHandler.open(ctrlBlock);
        startPreview();
    }

    /** 当摄像机失去连接后调用  */
    public void onDisconnect(final UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
        if (cameraHandler != null) cameraHandler.close();
    }

    /** 启动预览 */
    private void startPreview() {
        SurfaceTexture texture = cameraView.getSurfaceTexture();
        // Releasing the old Surface first means at most one is held, however often preview
        // restarts through onConnect or previewDelayTimer.
        if (previewSurface != null) previewSurface.release();
        previewSurface = new Surface(texture);
        cameraHandler.startPreview(previewSurface);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// Camera Preview and Capture
////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPreviewNeeded() {
        // Stops preview only when the handler is both open and previewing, so a call while idle
        // does nothing.
        if(cameraHandler.isOpened() && cameraHandler.isPreviewing()) cameraHandler.stopPreview();
    }

    @Override
    public void onCaptureReady() {
        // Cancelling first drops the pending countdown, so several calls in quick succession end
        // in one permission request, 500 ms after the last call.
        permissionTimer.cancel();
        permissionTimer.start();
    }

    @Override
    public void onSlotsChanged() {
        if(cameraHandler.isOpened() && cameraHandler.isPreviewing()) cameraHandler.stopPreview();
        // Preview stops now and starts again 300 ms later, when previewDelayTimer calls
        // startPreview.
        previewDelayTimer.start();
    }

    /** 延迟启动预览 */
    CountDownTimer previewDelayTimer=new CountDownTimer(300,100) {
        @Override
        public void onTick(long millisUntilFinished) {}
        @Override
        public void onFinish() {
            startPreview();
        }
    };

    /** 请求连接相机设备的权限 */
    CountDownTimer  permissionTimer =new CountDownTimer(500,100) {
        @Override
        public void onTick(long millisUntilFinished) { }
        @Override
        public void onFinish() {
            if(usbDevice!= null) usbMonitor.requestPermission(usbDevice);
        }
    };

////////////////////////////////////////////////////////////////////////////////////////////////////
// USB Connect
////////////////////////////////////////////////////////////////////////////////////////////////////

    /** 当摄像机设备插入时调 */
    public void onDeviceAttached(final UsbDevice device) {
        // Only the first device is taken; later attachments are ignored while one is set.
        if(usbDevice!=null) return;
        usbDevice=device;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                usbMonitor.requestPermission(device);
            }
        });
    }

    /** 当摄像机设备断开连接后调 */
    public void onDeviceDetached(final UsbDevice device) {
        if(usbDevice==null) return;
        // Devices are matched by id, so detaching any other device leaves usbDevice unchanged and
        // shows no message.
        if(usbDevice.getDeviceId()==device.getDeviceId()){
            ToastUtils.show(getString(R.string.camera_pulledout));
            usbDevice=null;
        }
    }

    /** 切换回CameraFragment */
    public void switchToCameraView() {
        CameraView cameraFragment=new CameraView();
        Bundle bundle=new Bundle();
        // Uses the same key that onCreate reads, so the next screen receives the same device, or
        // null if there is none.
        bundle.putParcelable("cameraId", usbDevice);
        cameraFragment.setArguments(bundle);
        // Replaces whatever fragment is in camera_contant and tags the new one with its simple
        // class name.
        getFragmentManager().beginTransaction()
                .replace(R.id.camera_contant,cameraFragment, CameraView.class.getSimpleName())
                .commit();
    }

    /** 按键按下时，切换画笔或橡皮擦 */
    public void handleVolumeKey(int kcode){
        if(drawController==null) return;
        // Code 135 toggles the pen: in any mode other than 1 it presses paint, and in mode 1 it
        // presses eraser; code 30 always presses paint; any other code is ignored.
        if(kcode==135){
            // performClick goes through onClick, so the button states change just as they do for a
            // tap, and ClickGuard can drop a fast repeat.
            if(drawController.getMode()!=1) paint.performClick();
            else eraser.performClick();
        }else if(kcode==30){
            paint.performClick();
        }
    }

}
