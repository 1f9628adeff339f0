/*
 * Wraps a USBMonitor and forwards its attach, detach, connect and disconnect events to a
 * DeviceListener. It also keeps a list of devices matching the first filter in
 * R.xml.device_filter. The list is refreshed on attach, on detach and in hasDevices. getDevices
 * returns the last refreshed list without refreshing, so it returns null before any refresh.
 */
package com.soldevan.uboardmate.camera.pen;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.guaner.uboardmate.R;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.USBMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Summary:
 * USB设备热插拔事件监听和设备列表获取。
 */
public final class UsbDeviceWatcher implements USBMonitor.OnDeviceConnectListener {

    private final Context context;
    private final DeviceListener listener;
    private final USBMonitor monitor;
    private List<DeviceFilter> deviceFilters;
    /**
     * The same list object is kept across refreshes whenever the new result is non-empty.
     */
    private List<UsbDevice> devices;

    public USBMonitor getMonitor() {
        return monitor;
    }

    public UsbDeviceWatcher(final Context ctx, final UsbDeviceWatcher.DeviceListener listener) {
        super();
        this.context = ctx;
        this.listener = listener;
        // Passing this as the callback routes every monitor event through the overrides below.
        this.monitor = new USBMonitor(context, this);
    }

    public boolean hasDevices() {
        // The list is refreshed on every call, so the answer matches the devices present right
        // now.
        refreshDevices();
        return devices.size() > 0;
    }


    public List<UsbDevice> getDevices() {
        return devices;
    }

    // USB设备热插拔事件
    @Override
    public void onAttach(UsbDevice device) {
        // The list is refreshed before notifying, so the listener already sees the updated device
        // list.
        refreshDevices();
        listener.onAttached(device);
    }

    @Override
    public void onDettach(UsbDevice device) {
        refreshDevices();
        listener.onDetached(device);
    }

    @Override
    public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final
    boolean createNew) {
        //设备连接上
        listener.onConnected(device, ctrlBlock, createNew);
    }

    @Override
    public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
        //设备断开
        listener.onDisconnected(device, ctrlBlock);
    }

    /**
     * Cancel events are not passed on to the listener.
     */
    @Override
    public void onCancel(final UsbDevice device) {
    }

    //更新设备列表信息。
    private void refreshDevices() {
        // The filters are re-read on every refresh, and only the first one is used.
        deviceFilters = DeviceFilter.getDeviceFilters(context, R.xml.device_filter);
        List<UsbDevice> temp = monitor.getDeviceList(deviceFilters.get(0));
        // 首次获取或当前无设备时直接替换列表，否则移除已拔出的设备并追加新出现的设备
        if (devices == null || temp.size() == 0) {
            // For example, when devices is [A,B] and temp is [B,C], retainAll leaves [B], C is
            // collected as new, and the result is [B,C], with the existing order kept.
            devices = temp;
        } else {
            devices.retainAll(temp);
            List<UsbDevice> added = new ArrayList<>();
            for (UsbDevice obj : temp) {
                if (!devices.contains(obj)) {
                    added.add(obj);
                }
            }
            // New devices are appended after those already kept, in the order the monitor reported
            // them.
            for (UsbDevice it : added) {
                devices.add(it);
            }
        }
    }

    /**
     * 设备状态事件监听
     */
    public interface DeviceListener {

        void onAttached(UsbDevice device);

        void onDetached(UsbDevice device);

        void onConnected(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnected(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock);
    }
}
