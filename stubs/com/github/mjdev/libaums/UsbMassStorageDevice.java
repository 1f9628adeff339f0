// Stand-in for the USB mass storage library libaums (com.github.mjdev.libaums.UsbMassStorageDevice):
// no USB stick can be had, so a folder stands for the sticks. The system property libaums.root
// names that folder (-Dlibaums.root=<folder>, or System.setProperty in a test); each folder
// directly inside it is one stick, with one partition whose file system is that folder and whose
// volume label is the folder's name. With the property unset or the folder absent, no stick is
// attached.
// getUsbDevice() gives a UsbDevice for the stick (mass storage class 8, device name = the stick
// folder's path, product name = its folder name), made through the platform's own UsbDevice.Builder
// because the public API has no way to make one. UsbManager knows nothing of it, so permission is
// granted the way a test grants any device: Robolectric's
// ShadowUsbManager.addOrUpdateUsbDevice(device, true), or the permission broadcast the app waits
// for.
package com.github.mjdev.libaums;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;

import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.partition.Partition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class UsbMassStorageDevice {

    private final File folder;
    private final UsbDevice usbDevice;
    private List<Partition> partitions = Collections.emptyList();

    private UsbMassStorageDevice(File folder) {
        this.folder = folder;
        final String name = folder.getName();
        usbDevice = new UsbDevice.Builder(folder.getAbsolutePath(), 0, 0, 8, 6, 80, null, name, "1.0",
                new UsbConfiguration[0], name, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return name;
                    }
                });
    }

    /** The sticks the folder named by libaums.root holds, in name order. */
    public static UsbMassStorageDevice[] getMassStorageDevices(Context context) {
        String root = System.getProperty("libaums.root");
        File[] folders = root == null ? null : new File(root).listFiles(File::isDirectory);
        if (folders == null) {
            return new UsbMassStorageDevice[0];
        }
        Arrays.sort(folders);
        UsbMassStorageDevice[] devices = new UsbMassStorageDevice[folders.length];
        for (int i = 0; i < folders.length; i++) {
            devices[i] = new UsbMassStorageDevice(folders[i]);
        }
        return devices;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    /** Mounts the stick's one partition; fails when the stick's folder is gone. */
    public void init() throws IOException {
        if (!folder.isDirectory()) {
            throw new IOException("USB stick " + folder + " is not attached");
        }
        partitions = new ArrayList<>(Collections.singletonList(new Partition(new FileSystem(folder))));
    }

    public List<Partition> getPartitions() {
        return partitions;
    }

    /**
     * This stub only forgets the partition. In libaums, close() also releases the USB connection.
     */
    public void close() {
        partitions = Collections.emptyList();
    }
}
