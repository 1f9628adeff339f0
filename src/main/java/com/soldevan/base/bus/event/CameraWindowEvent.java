/*
 * Carries a USB device and a camera Size through the event bus, with value-based equals, hashCode
 * and toString.
 */
package com.soldevan.base.bus.event;

import android.hardware.usb.UsbDevice;

import kotlin.jvm.internal.Intrinsics;

import com.serenegiant.usb.Size;

public final class CameraWindowEvent extends BusEvent {


    public final UsbDevice getUsbDevice() {
        return this.usbDevice;
    }

    public final Size getSize() {
        return this.size;
    }

    private UsbDevice usbDevice;
    private Size size;

    public CameraWindowEvent(UsbDevice usbDevice, Size size) {
        Intrinsics.checkParameterIsNotNull(usbDevice, "usbDevice");
        Intrinsics.checkParameterIsNotNull(size, "size");
        this.usbDevice = usbDevice;
        this.size = size;
    }

    public String toString() {
        return "CameraWinow(usbDevice=" + this.usbDevice + ", size=" + this.size + ")";
    }

    /**
     * The result is the device hash times 31, plus the size hash. For example, hashes 2 and 5 give
     * 67.
     */
    public int hashCode() {
        UsbDevice device = this.usbDevice;
        int result = (device != null ? device.hashCode() : 0) * 31;
        Size currentSize = this.size;
        return result + (currentSize != null ? currentSize.hashCode() : 0);
    }

    /**
     * The same reference is equal. Otherwise the other object must be a CameraWindowEvent whose
     * device and size both match by areEqual, which treats two nulls as equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CameraWindowEvent) {
                CameraWindowEvent event = (CameraWindowEvent) other;
                if (Intrinsics.areEqual(this.usbDevice, event.usbDevice) && Intrinsics.areEqual(this.size, event.size)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }
}
