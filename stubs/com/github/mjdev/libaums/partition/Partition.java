// Stand-in for libaums's partition (com.github.mjdev.libaums.partition.Partition): the one partition
// of a stick that a folder stands for (see UsbMassStorageDevice).
package com.github.mjdev.libaums.partition;

import com.github.mjdev.libaums.fs.FileSystem;

public final class Partition {

    private final FileSystem fileSystem;

    public Partition(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    public FileSystem getFileSystem() {
        return fileSystem;
    }
}
