/*
 * Copies an InputStream into a file in 8192-byte chunks, either overwriting or appending, and
 * reports the outcome as a boolean. The path overload resolves the File through FileUtils and
 * delegates. The File overload makes sure the file exists, copies the data, and then closes both
 * streams.
 */
package com.soldevan.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

public final class StreamFileWriter {
    private static int BUFFER_SIZE = 8192;
    public static final StreamFileWriter INSTANCE = new StreamFileWriter();
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private StreamFileWriter() {
    }

    public final boolean writeFileFromIS(String filePath, InputStream is, boolean append) {
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        Intrinsics.checkParameterIsNotNull(is, "is");
        File fileByPath = FileUtils.INSTANCE.getFileByPath(filePath);
        if (fileByPath == null) {
            // A null File from the path lookup throws NullPointerException here instead of
            // returning false.
            Intrinsics.throwNpe();
        }
        return writeFileFromIS(fileByPath, is, append);
    }

    public final boolean writeFileFromIS(File file, InputStream is, boolean append) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        Intrinsics.checkParameterIsNotNull(is, "is");
        if (!FileUtils.INSTANCE.createOrExistsFile(file)) {
            // This return comes before the try, so the input stream is not closed on this path.
            return false;
        }
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file, append));
            byte[] data = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(data, 0, BUFFER_SIZE)) != -1) {
                // Only the len bytes actually read are written, so a short final read adds no
                // stale buffer data.
                outputStream.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The caller's input stream is closed here as well, so it cannot be reused after this
            // call. closeIO skips an output stream that never opened.
            StreamUtils.INSTANCE.closeIO(is, outputStream);
        }
    }
}
