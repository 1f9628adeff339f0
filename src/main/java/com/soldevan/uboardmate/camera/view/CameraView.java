/*
 * Shows a live USB camera preview in a fragment, with zoom, rotation, freeze, snapshot export,
 * resolution and device choice, and a pen overlay for drawing over the picture. Device callbacks
 * from the hosting activity set the current device and open the camera handler on it, and
 * startPreview draws into the texture view's surface. Zoom scales the camera container. While zoom
 * changes, a still bitmap covers the preview; after the drag ends, a short timer restarts the
 * preview and a second timer fades the still away. The pen overlay is created in onStart and
 * detached in onStop, and the camera handler is closed in onStop, onDestroy and before any device
 * or size switch.
 */
package com.soldevan.uboardmate.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guaner.uboardmate.R;
import com.soldevan.base.bus.RxBus;
import com.soldevan.base.bus.event.BitmapEvent;
import com.soldevan.base.bus.event.CameraWindowEvent;
import com.soldevan.util.ClickGuard;
import com.soldevan.util.DisplayConfig;
import com.soldevan.util.ToastUtils;
import com.soldevan.util.ViewScaler;
import com.soldevan.uboardmate.prefs.PrefsManager;
import com.soldevan.uboardmate.camera.CameraActivity;
import com.soldevan.uboardmate.camera.adapter.SpinnerAdapter;
import com.soldevan.uboardmate.camera.pen.PenOverlay;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usbcameracommon.UVCCameraHandler;
import com.serenegiant.widget.CameraViewInterface;
import com.serenegiant.widget.UVCCameraTextureView;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraView extends Fragment {
    @BindView(R.id.activity_paint_layout)
    FrameLayout activityPaintLayout;//画笔layout
    @BindView(R.id.camera_parent)
    RelativeLayout mCamera_parent;
    @BindView(R.id.touch)
    Button touch;
    @BindView(R.id.paint)
    Button paint;
    @BindView(R.id.eraser)
    Button eraser;
    @BindView(R.id.freeze)
    Button freeze;
    @BindView(R.id.bubble_seekbar)
    BubbleSeekBar seekbar;
    @BindView(R.id.text_id)
    TextView textId;
    @BindView(R.id.text_size)
    TextView textSize;
    @BindView(R.id.camera_loading)
    LinearLayout cameraLoading;

    @BindView(R.id.camera_pic)
    ImageView cameraPic;

    /**
     * True only after the freeze button stops the preview; while set, zoom changes leave the still
     * picture in place and do not restart the preview.
     */
    private boolean frozen;//是否冻结
    /**
     * Index into CameraActivity.ROTATIONS, kept in the range 0 to 3 by rotateRight and rotateLeft.
     */
    private int rotation = 0;//旋转方向
    /**
     * 1-based label of the selected device as shown in textId, for example "2" for the second
     * entry in usbDevices.
     */
    private String cameraId = "1";
    private String resolution = "640x480";
    /**
     * Screen size is read once when the fragment is constructed and is the base that applyZoom
     * scales by percent.
     */
    private int screenWidth = DisplayConfig.getScreenWidth();
    private int screenHeight = DisplayConfig.getScreenHeight();
    private CameraActivity activity;
    private USBMonitor usbMonitor;
    private ArrayList<UsbDevice> usbDevices;
    /**
     * Labels "1" to "n" kept parallel to usbDevices, so a dropdown position i selects
     * usbDevices.get(i).
     */
    private ArrayList<String> cameraIdItems = new ArrayList<>();
    /**
     * Preview sizes offered in the resolution dropdown, refilled by loadPreviewSizes before each
     * use.
     */
    private ArrayList<com.serenegiant.usb.Size> sizeItems = new ArrayList<>();
    private Size previewSize;
    /**
     * Device currently in use; null means no camera, and onDeviceAttached only adopts a new device
     * while this is null.
     */
    private UsbDevice usbDevice;
    private LinearLayout dropdownView;
    private ListView dropdownList;
    private CameraViewInterface cameraViewInterface;//渲染界面
    private UVCCameraTextureView textureView;//渲染载体
    private UVCCameraHandler cameraHandler;
    /**
     * Kept so the previous Surface can be released when startPreview wraps the texture again.
     */
    private Surface previewSurface;
    private CameraCompareView compareFragment;
    private PenOverlay penOverlay;

    /**
     * Puts a still of the current frame over the preview, then stops the preview. The snapshot is
     * taken only if no still is already showing, so repeated calls during one drag keep the first
     * frame rather than grabbing a blank one after the preview has stopped.
     */
    private void freezePreview() {
        if (!cameraPic.isShown() && cameraHandler.isPreviewing()) {
            Bitmap bitmap = textureView.getBitmap();
            cameraPic.setImageBitmap(bitmap);
            cameraPic.setAlpha(1.0f);
            cameraPic.setVisibility(View.VISIBLE);
        }
        if (cameraHandler.isOpened() && cameraHandler.isPreviewing())
            cameraHandler.stopPreview();

    }

    /**
     * Scales the camera container to a percentage of the screen. Multiplying before dividing keeps
     * integer precision: on a 1280x800 screen, progress 40 gives 512x320.
     */
    private void applyZoom(int progress) {
        ViewScaler scaler = new ViewScaler(mCamera_parent);
        scaler.scale(this.screenWidth * progress / 100, this.screenHeight
                * progress / 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment only works inside CameraActivity; this cast and the USB monitor taken from
        // it are used by every device callback.
        activity = (CameraActivity) getActivity();
        usbMonitor = activity.getUsbMonitor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_camera_surface, container, false);
        // Fills the @BindView fields; all view fields are null before this line.
        ButterKnife.bind(this, view);
        // The eraser starts dimmed and stays dimmed until paint mode is chosen in onClick.
        eraser.setAlpha(0.3f);
        seekbar.setOnProgressChangedListener(seekbarListener);
        textureView = (UVCCameraTextureView) view.findViewById(R.id.camera_view);
        textureView.setAlpha(0.8f);
        cameraViewInterface = textureView;
        // Matches the width to height ratio of the 640x480 size passed to the handler below.
        cameraViewInterface.setAspectRatio(1.3333333730697632);
        cameraHandler = UVCCameraHandler.createHandler(getActivity(), cameraViewInterface, 2, 640, 480, 1);

        view.setBackgroundColor(getResources().getColor(R.color.black));
        return view;
    }

    /**
     * Ties the zoom slider to the preview: moving it rescales and freezes the picture, and the
     * other two callbacks schedule the preview restart and save the value under "seekBar".
     */
    private final BubbleSeekBar.OnProgressChangedListener seekbarListener = new BubbleSeekBar.OnProgressChangedListener() {

        @Override
        public void a(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {//拖动监听
            // Zoom is ignored while the activity reports no camera devices.
            if (!isCameraReady()) {
                return;
            }
            applyZoom(progress);
            if (!frozen)
                freezePreview();
        }

        @Override
        public void b(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            // Unless the user froze the picture, the preview comes back 250 ms later through
            // previewTimer.
            if (!frozen)
                previewTimer.start();

            // Saved so onStart can restore this zoom level on the next start.
            PrefsManager.getInstance().putInt("seekBar", progress);
        }

        @Override
        public void c(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            if (!frozen)
                previewTimer.start();
            PrefsManager.getInstance().putInt("seekBar", progress);
        }
    };
    /**
     * One-shot 250 ms delay; only onFinish matters, and ticks are ignored.
     */
    CountDownTimer previewTimer = new CountDownTimer(250, 50) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            startPreview();
            // Cancel before start so the 800 ms fade countdown starts over if it was already
            // running.
            fadeTimer.cancel();
            fadeTimer.start();
        }
    };

    CountDownTimer fadeTimer = new CountDownTimer(800, 50) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            fadeOutPic();
        }
    };
    /**
     * Requests USB permission 200 ms after a start or a new attach, falling back to the first
     * listed device when none is chosen yet. The label is the 1-based list position, for example
     * index 1 gives "2"; a device not in the list gives indexOf -1 and so "0".
     */
    CountDownTimer permissionTimer = new CountDownTimer(200, 50) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (usbDevice == null && null != usbDevices && usbDevices.size() > 0) {
                usbDevice = usbDevices.get(0);
            }
            if (usbDevice != null) {
                usbMonitor.requestPermission(usbDevice);
                cameraId = usbDevices.indexOf(usbDevice) + 1 + "";
                textId.setText(cameraId);
            }
        }
    };

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read only when devices exist. The "cameraId" key holds the UsbDevice put
        // there by the compare screen, while the label comes from the id saved in preferences.
        if (isCameraReady()) {
            Bundle extraInfo = getArguments();
            if (extraInfo != null) {
                usbDevice = extraInfo.getParcelable("cameraId");
                cameraId = PrefsManager.getInstance().getString("cameraId", "1");
            }
            cameraLoading.setVisibility(View.GONE);
            if (cameraId != null && resolution != null) {
                textId.setText(cameraId);
                textSize.setText(resolution);
            }
        }
    }

    /**
     * Restores the label to the default resolution after a device is attached.
     */
    public void resetSizeText() {
        textSize.setText("640x480");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The texture view is resumed before anything is drawn into it and is paused again in
        // onStop.
        if (cameraViewInterface != null)
            cameraViewInterface.onResume();
        cameraPic.setVisibility(View.GONE);
        // A new overlay is created on every start and detached in onStop, so pen state does not
        // carry over between starts.
        penOverlay = PenOverlay.create(getActivity());
        penOverlay.bind(touch, paint, eraser, activityPaintLayout).attachView().setPenVisible(false);
        // Applies the slider's current value at once; the saved value (40 if none) is only
        // restored one second later through setProgress.
        applyZoom(seekbar.getProgress());
        loadCameraIds();
        permissionTimer.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                seekbar.setProgress(PrefsManager.getInstance().getInt("seekBar", 40));
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        // The handler is closed through the activity's queueEvent, not inline here; the null check
        // runs when the queued task runs.
        activity.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (cameraHandler != null) {
                    cameraHandler.close();
                }

            }
        }, 0);
        if (cameraViewInterface != null)
            cameraViewInterface.onPause();
        super.onStop();
        permissionTimer.cancel();
        penOverlay.detach();
    }

    /**
     * Fades the still picture out over 100 ms and then removes it from layout, so the live preview
     * under it shows again.
     */
    public void fadeOutPic() {
        cameraPic.animate().alpha(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cameraPic.setVisibility(View.GONE);
            }
        }).start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isCameraReady() {
        return activity.getCameraHelper().hasDevices();
    }


    /**
     * Wraps from 3 back to 0, so four presses bring the view back to its starting rotation.
     */
    public void rotateRight() {
        rotation++;
        if (rotation == 4) {
            rotation = 0;
        }
        mCamera_parent.setRotation(CameraActivity.ROTATIONS.get(rotation));
    }

    /**
     * Wraps from 0 to 3, the mirror of rotateRight.
     */
    public void rotateLeft() {
        rotation--;
        if (rotation == -1) {
            rotation = 3;
        }
        mCamera_parent.setRotation(CameraActivity.ROTATIONS.get(rotation));
    }

    /**
     * Steps the zoom by one percent within 30 to 100, freezing the picture first so the change is
     * shown over a still. The stop checks compare for equality with 30 and 100.
     */
    public void adjustZoom(boolean decrease) {
        int currentVal = seekbar.getProgress();
        if (decrease && currentVal == 30) {
            return;
        }

        if (!decrease && currentVal == 100) {
            return;
        }

        freezePreview();

        if (decrease) {
            currentVal--;
        } else
            currentVal++;

        // Setting progress on the seek bar passes the new value through its progress listener.
        seekbar.setProgress(currentVal);
    }

    /**
     * Shows a list popup above the anchor label. Choosing a device requests permission for it, and
     * choosing a size builds a new handler at that size before asking permission again for the
     * current device. The open camera is closed before either switch.
     */
    public void showDropdown(final TextView anchor, ArrayList items) {

        final SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), items);
        dropdownView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.mypinner_dropdown, null);
        dropdownList = (ListView) dropdownView.findViewById(R.id.listView);
        dropdownList.setAdapter(adapter);

        final PopupWindow popupWindow = new PopupWindow(anchor);
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable so touches
        // outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(dropdownView);

        dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object obj = ((SpinnerAdapter) dropdownList.getAdapter()).itemAt(i);

                cameraHandler.close();
                popupWindow.dismiss();
                // The anchor's id tells whether the list holds device labels or Size objects, so
                // position i maps back to usbDevices or to the chosen size.
                switch (anchor.getId()) {

                    case R.id.text_id:
                        textId.setText((i + 1) + "");
                        usbMonitor.requestPermission(usbDevices.get(i));
                        break;

                    case R.id.text_size:
                        previewSize = (Size) obj;
                        textSize.setText(previewSize.getWidth() + "x" + previewSize.getHeight());

                        cameraHandler = UVCCameraHandler.createHandler(getActivity(), cameraViewInterface, 2, previewSize.getWidth(), previewSize.getHeight(), 1);
                        usbMonitor.requestPermission(usbDevice);
                        break;
                }
                popupWindow.dismiss();
            }
        });

        // Each row is measured with an unspecified spec to add up the popup's content height
        // before it is shown.
        int itemHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, dropdownList);
            item.measure(0, 0);
            itemHeight += item.getMeasuredHeight();
        }

        // The negative offset lifts the popup above the anchor: three 40 px rows and a 30 px
        // anchor give a y offset of -(120 + 30 + 15) = -165.
        popupWindow.showAsDropDown(anchor, 0, -(itemHeight + anchor.getHeight() + 15));

    }

    @Override
    public void onDestroy() {
        // The handler is nulled after closing so the null-checked paths in onStop and
        // onDeviceDisconnected skip it.
        if (cameraHandler != null) {
            cameraHandler.close();
            cameraHandler = null;
        }
        super.onDestroy();
        if (null != usbDevices)
            usbDevices.clear();
        if (null != sizeItems)
            sizeItems.clear();
        penOverlay.detach();
    }

    @OnClick({R.id.compare, R.id.shoot, R.id.rotate_left,
            R.id.rotate_right, R.id.decrease, R.id.increase,
            R.id.reset, R.id.self_adaption,
            R.id.close, R.id.freeze, R.id.touch,
            R.id.paint, R.id.eraser,
            R.id.window, R.id.text_id, R.id.text_size,
            R.id.bubble_seekbar, R.id.activity_camera_tools, R.id.activity_main})
    public void onClick(View view) {
        // Fast repeat clicks are dropped here, before any of the handling below.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Camera actions run only while a device is present; if none is present, touch mode is
        // disabled instead. Close, paint and eraser are handled in the second switch whatever the
        // camera state.
        if (isCameraReady()) {
            switch (view.getId()) {

                case R.id.shoot:
                    // A snapshot is exported only from a live, unfrozen preview, and only when
                    // something subscribes to the bus.
                    if (!frozen && RxBus.instance.hasObservers()) {
                        ToastUtils.show(R.string.exporting);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RxBus.instance.post(new BitmapEvent(textureView.getBitmap()));
                            }
                        }, 500);
                    }
                    break;

                case R.id.compare:
                    // The shown device label is saved so the camera screen can restore it; the
                    // device itself is passed to the compare fragment under the "cameraId" key.
                    PrefsManager.getInstance().putString("cameraId", textId.getText().toString());
                    releaseCamera();
                    penOverlay.detach();
                    compareFragment = CameraCompareView.newInstance();
                    Bundle args = new Bundle();
                    args.putParcelable("cameraId", usbDevice);
                    compareFragment.setArguments(args);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.camera_contant, compareFragment, CameraCompareView.class.getSimpleName())
                            .commit();
                    //跳转到分屏显示
                    break;

                case R.id.rotate_left:
                    rotateLeft();
                    break;

                case R.id.rotate_right:
                    rotateRight();
                    break;

                case R.id.increase:
                    adjustZoom(false);
                    break;

                case R.id.decrease:
                    adjustZoom(true);
                    break;

                case R.id.self_adaption:
                    // Both buttons set the slider directly, 100 to fill the screen and 40 for the
                    // default zoom, and the slider listener rescales the view.
                    seekbar.setProgress(100f);
                    break;

                case R.id.reset:
                    seekbar.setProgress(40f);
                    break;

                case R.id.window:
                    // Sizes are loaded just before use; with none the click ends here, otherwise
                    // the camera is released and the widest size is sent in the event, since
                    // sizeItems is sorted widest first.
                    loadPreviewSizes();
                    if (sizeItems.size() < 1) {
                        return;
                    }
                    releaseCamera();

                    if (RxBus.instance.hasObservers()) {
                        RxBus.instance.post(new CameraWindowEvent(usbDevice, sizeItems.get(0)));
                        getActivity().finish();
                    }
                    break;

                case R.id.freeze:
                    // Toggles freeze from the handler's previewing state rather than the frozen
                    // flag, and the button's selected state mirrors the result.
                    if (cameraHandler.isPreviewing()) {
                        freezePreview();
                        frozen = true;
                    } else {
                        startPreview();
                        fadeOutPic();
                        frozen = false;
                    }
                    freeze.setSelected(frozen);
                    break;
                case R.id.text_id:
                    showDropdown(textId, cameraIdItems);
                    break;

                case R.id.text_size:
                    loadPreviewSizes();
                    showDropdown(textSize, sizeItems);
                    break;
                //笔迹操作
                case R.id.touch:
                    // Touch mode switches off the eraser; the next paint click turns it back on.
                    penOverlay.setMode(256);
                    eraser.setAlpha(0.3f);
                    eraser.setEnabled(false);
                    touch.setSelected(false);
                    paint.setBackground(getResources().getDrawable(R.drawable.camera_pen_nor));
                    break;
            }
        } else {
            touch.setEnabled(false);
        }

        // Runs even without a camera, so the close button and the pen tools always respond.
        switch (view.getId()) {
            case R.id.close:
                releaseCamera();
                // Closing resets the saved zoom to 40 so the next start begins at the default.
                PrefsManager.getInstance().putInt("seekBar", 40);
                getFragmentManager().beginTransaction().remove(this).commit();
                getActivity().finish();
                break;
            //画笔
            case R.id.paint:
                penOverlay.setMode(1);
                eraser.setAlpha(1.0f);
                eraser.setEnabled(true);
                eraser.setSelected(false);
                touch.setSelected(true);
                break;
            case R.id.eraser:
                eraser.setSelected(true);
                paint.setBackground(getResources().getDrawable(R.drawable.camera_pen_nor));
                penOverlay.setMode(16);
                break;
        }
    }

    /**
     * Queues the handler close through the activity and pauses the texture view; every path that
     * leaves or replaces the camera goes through here.
     */
    private void releaseCamera() {
        activity.queueEvent(new Runnable() {
            @Override
            public void run() {
                cameraHandler.close();
            }
        }, 0);
        if (cameraViewInterface != null)
            cameraViewInterface.onPause();
    }

    /**
     * Fills sizeItems with supported sizes whose pixel count is below 2073600, widest first. The
     * long cast keeps width times height from overflowing int. For example, 1280x720 and 640x480
     * come out in that order, and the stable sort keeps equal widths in the handler's order.
     */
    private void loadPreviewSizes() {
        List<com.serenegiant.usb.Size> sizes = cameraHandler.getSUpportSize();
        sizeItems.clear();
        for (int i = 0; i < sizes.size(); i++) {
            if ((long) sizes.get(i).width * sizes.get(i).height < 2073600) {
                sizeItems.add(sizes.get(i));
            }

        }
        Collections.sort(sizeItems, new Comparator<Size>() {
            @Override
            public int compare(Size size1, Size size2) {
                return compareSizes(size1, size2);
            }

            public int compareSizes(Size size1, Size size2) {
                return (size2.getWidth() - size1.getWidth());
            }
        });
    }

    /**
     * Rebuilds the device list and its labels from the camera helper; a later label position i
     * always refers to usbDevices.get(i).
     */
    public void loadCameraIds() {
        usbDevices = (ArrayList<UsbDevice>) activity.getCameraHelper().getDevices();
        cameraIdItems.clear();
        for (int i = 0; i < usbDevices.size(); i++)
            cameraIdItems.add((i + 1) + "");
    }

    /**
     * Only the first attached device is adopted; later attaches are ignored while one is in use.
     * UI updates are posted to the UI thread.
     */
    public void onDeviceAttached(UsbDevice device) {
        if (usbDevice != null)
            return;
        usbDevice = device;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCameraReady();
            }
        });
    }

    private void onCameraReady() {
        resetSizeText();
        // "0" is a placeholder until permissionTimer writes the device's list position 200 ms
        // later.
        textId.setText("0");
        cameraLoading.setVisibility(View.GONE);
        permissionTimer.start();
    }

    /**
     * Clears the current device and shows the loading panel only if the detached device has the
     * current one's id. The device is dropped from the list and the labels are renumbered whenever
     * a current device exists, since the early return skips all of this when none is set.
     */
    public void onDeviceDetached(UsbDevice device) {
        if (usbDevice == null)
            return;
        if (usbDevice.getDeviceId() == device.getDeviceId()) {
            ToastUtils.show(getString(R.string.camera_pulledout));
            usbDevice = null;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cameraLoading.setVisibility(View.VISIBLE);
                }
            });

        }
        if (usbDevices != null) {
            usbDevices.remove(device);
            cameraIdItems.clear();
            for (int i = 0; i < usbDevices.size(); i++)
                cameraIdItems.add((i + 1) + "");
        }

    }

    /**
     * Wraps the texture view's SurfaceTexture in a new Surface and starts the preview on it. It
     * does nothing when the texture is not ready yet, and it releases the previous Surface first
     * so repeated restarts do not leak one per call.
     */
    private void startPreview() {
        SurfaceTexture st = cameraViewInterface.getSurfaceTexture();
        if (st == null) return;
        if (previewSurface != null) {
            previewSurface.release();
        }
        previewSurface = new Surface(st);

        cameraHandler.startPreview(previewSurface);
    }

    /**
     * Called once permission is granted: the loading panel is hidden on the UI thread, then the
     * handler opens the device and the preview starts right away.
     */
    public void onDeviceConnected(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
        usbDevice = device;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraLoading.setVisibility(View.GONE);
            }
        });

        cameraHandler.open(ctrlBlock);

        startPreview();
    }

    public void onDeviceDisconnected(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
        if (cameraHandler != null) {
            cameraHandler.close();
        }

    }

    /**
     * F5 toggles between paint and eraser; B selects paint. Both go through
     * performClick, so onClick applies the same state changes.
     */
    public void handleKeyCode(int keyCode) {

        // The overlay exists only from onStart onward, so keys that arrive earlier are ignored.
        if (penOverlay == null)
            return;

        if (keyCode == KeyEvent.KEYCODE_F5) {
            // Mode 1 is the value the paint click sets, so any other mode counts as not painting.
            if (penOverlay.getMode() != 1) {
                paint.performClick();
            } else {
                eraser.performClick();
            }
        } else if (keyCode == KeyEvent.KEYCODE_B) {
            paint.performClick();
        }
    }
}
