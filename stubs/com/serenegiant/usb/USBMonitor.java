// Stand-in for the USB camera library's device monitor (com.serenegiant.usb.USBMonitor), which no
// registry serves. It watches the video-class devices that Android's UsbManager reports (device
// class 14, or 239/2 as UVC cameras declare themselves, or an interface of class 14; under
// Robolectric a test attaches one through ShadowUsbManager.addOrUpdateUsbDevice and, for later
// attaches, sends UsbManager.ACTION_USB_DEVICE_ATTACHED). register() reports each one present
// (onAttach) and then follows the attach/detach broadcasts; requestPermission connects at once when
// UsbManager grants the device (onConnect with a control block), otherwise asks UsbManager and
// connects (or cancels) on its answer. All callbacks run on the UI thread.
package com.serenegiant.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class USBMonitor {

    private final Context context;
    private final OnDeviceConnectListener listener;
    private final UsbManager usbManager;
    private final String permissionAction;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, UsbControlBlock> connected = new HashMap<>();
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null || !isVideoDevice(device)) {
                return;
            }
            String action = intent.getAction();
            if (permissionAction.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connect(device);
                } else {
                    listener.onCancel(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                listener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbControlBlock block = connected.remove(device.getDeviceName());
                if (block != null) {
                    listener.onDisconnect(device, block);
                }
                listener.onDettach(device);
            }
        }
    };

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        permissionAction = this.context.getPackageName() + ".USB_CAMERA_PERMISSION";
    }

    /** Starts following attach/detach broadcasts and reports the video devices present now. */
    public void register() {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter(permissionAction);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        for (final UsbDevice device : videoDevices()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAttach(device);
                }
            });
        }
    }

    public void unregister() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    public void destroy() {
        unregister();
        uiHandler.removeCallbacksAndMessages(null);
        connected.clear();
    }

    /** Connects to device: at once if UsbManager already grants it, otherwise after asking. */
    public void requestPermission(UsbDevice device) {
        if (device == null) {
            return;
        }
        if (usbManager.hasPermission(device)) {
            connect(device);
        } else {
            Intent intent = new Intent(permissionAction).setPackage(context.getPackageName());
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags));
        }
    }

    /** The video devices present that filter matches. */
    public List<UsbDevice> getDeviceList(DeviceFilter filter) {
        List<UsbDevice> devices = new ArrayList<>();
        for (UsbDevice device : videoDevices()) {
            if (filter == null || filter.matches(device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    private List<UsbDevice> videoDevices() {
        List<UsbDevice> devices = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (isVideoDevice(device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    private static boolean isVideoDevice(UsbDevice device) {
        if (device.getDeviceClass() == 14 || (device.getDeviceClass() == 239 && device.getDeviceSubclass() == 2)) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == 14) {
                return true;
            }
        }
        return false;
    }

    private void connect(final UsbDevice device) {
        UsbControlBlock block = connected.get(device.getDeviceName());
        final boolean createNew = block == null;
        if (createNew) {
            block = new UsbControlBlock(device);
            connected.put(device.getDeviceName(), block);
        }
        final UsbControlBlock connectedBlock = block;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnect(device, connectedBlock, createNew);
            }
        });
    }

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    /** A connection to one camera, handed to UVCCameraHandler.open. */
    public static final class UsbControlBlock {
        private final UsbDevice device;

        /**
         * Opens nothing: this block only keeps the device, while the library's control block opens
         * a UsbDeviceConnection to it.
         */
        UsbControlBlock(UsbDevice device) {
            this.device = device;
        }

        public UsbDevice getDevice() {
            return device;
        }
    }
}
