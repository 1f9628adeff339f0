package com.soldevan.uboardmate.camera;

import android.app.Fragment;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.guaner.uboardmate.R;
import com.serenegiant.common.BaseActivity;
import com.serenegiant.usb.USBMonitor;
import com.soldevan.uboardmate.camera.pen.UsbDeviceWatcher;
import com.soldevan.uboardmate.camera.view.CameraCompareView;
import com.soldevan.uboardmate.camera.view.CameraView;
import com.soldevan.uboardmate.view.fagement.FirstCameraFragment;

/**
 * The USB (document) camera screen. It starts on a page that opens the camera, or straight on the
 * camera when it is given a device in the "cameraId" extra, and hands the USB events of the camera
 * on to the page shown: the live view (CameraView) or the side by side comparison
 * (CameraCompareView).
 */
public class CameraActivity extends BaseActivity implements UsbDeviceWatcher.DeviceListener {

    /** Rotation in degrees of each of the four quarter turns of the view. */
    public static final SparseIntArray ROTATIONS = new SparseIntArray();

    static {
        ROTATIONS.append(0, 0);
        ROTATIONS.append(1, 90);
        ROTATIONS.append(2, 180);
        ROTATIONS.append(3, 270);
    }

    private UsbDeviceWatcher cameraHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Made before any page is added, so every page can reach the monitor through
        // getUsbMonitor.
        cameraHelper = new UsbDeviceWatcher(this, this);
        // After a recreation the fragment manager restores the page itself; adding one again would
        // stack a second page.
        if (savedInstanceState == null) {
            if (getIntent().getParcelableExtra("cameraId") != null) {
                startCamera();
            } else {
                getFragmentManager().beginTransaction()
                        .replace(R.id.camera_contant, new FirstCameraFragment())
                        .commit();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while the screen is visible, so USB events between onStop and onStart
        // are not received.
        cameraHelper.getMonitor().register();
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, the reverse of the order in onStart.
        cameraHelper.getMonitor().unregister();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Destroyed only here, because onStop merely unregisters the monitor and onStart may
        // register it again.
        cameraHelper.getMonitor().destroy();
        super.onDestroy();
    }

    /** Shows the live camera, on the device of the "cameraId" extra if there is one. */
    public void startCamera() {
        CameraView cameraView = new CameraView();
        // With no extra, the view gets no arguments and starts without a device.
        UsbDevice device = getIntent().getParcelableExtra("cameraId");
        if (device != null) {
            Bundle args = new Bundle();
            args.putParcelable("cameraId", device);
            cameraView.setArguments(args);
        }
        // The tag lets the live view also be found with findFragmentByTag.
        getFragmentManager().beginTransaction()
                .replace(R.id.camera_contant, cameraView, CameraView.class.getSimpleName())
                .commit();
    }

    public USBMonitor getUsbMonitor() {
        return cameraHelper.getMonitor();
    }

    public UsbDeviceWatcher getCameraHelper() {
        return cameraHelper;
    }

    /**
     * Null until the first page transaction has run, because commit is not immediate.
     */
    private Fragment currentPage() {
        return getFragmentManager().findFragmentById(R.id.camera_contant);
    }

    @Override
    public void onAttached(UsbDevice device) {
        // Only the two camera pages receive USB events; any other page, such as the opening one,
        // ignores them. The other events are dispatched the same way.
        Fragment page = currentPage();
        if (page instanceof CameraView) {
            ((CameraView) page).onDeviceAttached(device);
        } else if (page instanceof CameraCompareView) {
            ((CameraCompareView) page).onDeviceAttached(device);
        }
    }

    @Override
    public void onDetached(UsbDevice device) {
        Fragment page = currentPage();
        if (page instanceof CameraView) {
            ((CameraView) page).onDeviceDetached(device);
        } else if (page instanceof CameraCompareView) {
            ((CameraCompareView) page).onDeviceDetached(device);
        }
    }

    @Override
    public void onConnected(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
        Fragment page = currentPage();
        if (page instanceof CameraView) {
            ((CameraView) page).onDeviceConnected(device, ctrlBlock, createNew);
        } else if (page instanceof CameraCompareView) {
            ((CameraCompareView) page).onConnect(device, ctrlBlock, createNew);
        }
    }

    @Override
    public void onDisconnected(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
        Fragment page = currentPage();
        if (page instanceof CameraView) {
            ((CameraView) page).onDeviceDisconnected(device, ctrlBlock);
        } else if (page instanceof CameraCompareView) {
            ((CameraCompareView) page).onDisconnect(device, ctrlBlock);
        }
    }

    /** Keys F5 and B switch the pen of the page shown (see CameraView.handleKeyCode). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment page = currentPage();
        if (page instanceof CameraView) {
            ((CameraView) page).handleKeyCode(keyCode);
        } else if (page instanceof CameraCompareView) {
            ((CameraCompareView) page).handleVolumeKey(keyCode);
        }
        // The key always goes on to the system as well, whatever the page did with it.
        return super.onKeyDown(keyCode, event);
    }
}
