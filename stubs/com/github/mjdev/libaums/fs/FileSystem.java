// Stand-in for libaums's file system (com.github.mjdev.libaums.fs.FileSystem): a stick's folder (see
// UsbMassStorageDevice); the volume label is the folder's name.
package com.github.mjdev.libaums.fs;

import java.io.File;

public final class FileSystem {

    private final File folder;

    public FileSystem(File folder) {
        this.folder = folder;
    }

    public UsbFile getRootDirectory() {
        return new UsbFile(folder);
    }

    public String getVolumeLabel() {
        return folder.getName();
    }
}
