// Stand-in for libaums's stream factory (com.github.mjdev.libaums.fs.UsbFileStreamFactory): buffered
// streams that read and write the file inside the folder that stands for the stick (see
// UsbMassStorageDevice).
package com.github.mjdev.libaums.fs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class UsbFileStreamFactory {

    private UsbFileStreamFactory() {
    }

    /**
     * The fileSystem argument is ignored here. In libaums it sets the buffer size to the file
     * system's chunk size.
     */
    public static BufferedOutputStream createBufferedOutputStream(UsbFile file, FileSystem fileSystem)
            throws FileNotFoundException {
        return new BufferedOutputStream(new FileOutputStream(file.file));
    }

    public static BufferedInputStream createBufferedInputStream(UsbFile file, FileSystem fileSystem)
            throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(file.file));
    }
}
