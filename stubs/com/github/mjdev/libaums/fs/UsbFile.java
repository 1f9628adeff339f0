// Stand-in for libaums's file or directory on a stick (com.github.mjdev.libaums.fs.UsbFile): a file
// or folder inside the folder that stands for the stick (see UsbMassStorageDevice).
package com.github.mjdev.libaums.fs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class UsbFile {

    final File file;

    UsbFile(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    /** The entry at path (relative, "/"-separated) below this directory, or null if there is none. */
    public UsbFile search(String path) {
        File found = new File(file, path);
        return found.exists() ? new UsbFile(found) : null;
    }

    /** Creates an empty file named name in this directory. */
    public UsbFile createFile(String name) throws IOException {
        File created = new File(file, name);
        if (!created.createNewFile()) {
            throw new IOException("cannot create " + created);
        }
        return new UsbFile(created);
    }

    public long getLength() {
        return file.length();
    }

    public void setLength(long length) throws IOException {
        try (RandomAccessFile access = new RandomAccessFile(file, "rw")) {
            access.setLength(length);
        }
    }

    public void delete() throws IOException {
        if (!file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }
}
