/*
 * Copies one file to another, either on this thread via run() or by direct call, streaming in
 * chunks of bufferSize (8192) bytes. The call path is run → copyFileByPath → copyFile →
 * copyFileInternal → writeStream, and run uses the paths stored by setPaths, so setPaths must come
 * before start(). The shared running flag starts false and gates the copy loop: it must be set
 * true through getRunning before copying, and clearing it from another thread stops the copy after
 * the current chunk. Most failures return false rather than throw.
 */
package com.soldevan.uboardmate.editor.task;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.util.FileUtils;
import com.soldevan.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FileCopyThread extends Thread{
    /**
     * Read once per chunk inside writeStream; being atomic, a set or clear from another thread is
     * seen by the copying thread.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private String srcPath = "";
    private String destPath = "";
    private int bufferSize =     8192;



    public final AtomicBoolean getRunning(){
        return this.running;
    }


    public final void setPaths(String srcFilePath, String destFilePath){
        Intrinsics.checkParameterIsNotNull(srcFilePath, "srcFilePath");
        Intrinsics.checkParameterIsNotNull(destFilePath, "destFilePath");
        this.srcPath  =srcFilePath;
        this.destPath = destFilePath;
    }

    @Override
    public void run() {
        // The boolean result is dropped here, so a started thread reports neither success nor
        // failure.
        this.copyFileByPath(srcPath, destPath);
    }

    public final boolean copyFileByPath(String srcFilePath, String destFilePath) {
        Intrinsics.checkParameterIsNotNull(srcFilePath, "srcFilePath");
        Intrinsics.checkParameterIsNotNull(destFilePath, "destFilePath");
        File file = FileUtils.INSTANCE.getFileByPath(srcFilePath);
        // A path that resolves to null makes throwNpe throw a NullPointerException instead of
        // returning false.
        if(file== null){
            Intrinsics.throwNpe();
        }
        File file2 = FileUtils.INSTANCE.getFileByPath(destFilePath);
        if(file2== null){
            Intrinsics.throwNpe();
        }
        return copyFile(file, file2);
    }


    public final boolean copyFile(File srcFile, File destFile) {
        Intrinsics.checkParameterIsNotNull(srcFile, "srcFile");
        Intrinsics.checkParameterIsNotNull(destFile, "destFile");
        // Passes false for deleteSrcIfSuccess, so the source file is always kept.
        return copyFileInternal(srcFile, destFile, false);
    }

    private boolean copyFileInternal(File srcFile, File destFile, boolean deleteSrcIfSuccess) {
        if (srcFile != null && destFile != null) {
            if (srcFile.exists() && srcFile.isFile()) {
                // An existing destination file is never overwritten and the copy returns false; a
                // missing parent directory is created first, and failure to create it also returns
                // false.
                if (destFile.exists() && destFile.isFile()) {
                    return false;
                } else if (!FileUtils.INSTANCE.createOrExistsDir(destFile.getParentFile())) {
                    return false;
                } else {
                    try {
                        // The FileInputStream opened here is handed to writeStream, whose finally
                        // block closes it.
                        boolean e = writeStream(destFile, (InputStream) (new FileInputStream(srcFile)), false);
                        // With deleteSrcIfSuccess false the expression reduces to e; with true,
                        // success would also require deleting the source.
                        return e ? !deleteSrcIfSuccess || FileUtils.INSTANCE.deleteFile(srcFile) : false;
                    } catch (FileNotFoundException exception) {
                        // Only opening the source stream can throw here, since write errors are
                        // caught inside writeStream.
                        exception.printStackTrace();
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Once the target file exists, input is closed in the finally block on every path; if the file
     * cannot be created, false is returned before input is touched.
     */
    public final boolean writeStream(File file, InputStream input, boolean append) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        Intrinsics.checkParameterIsNotNull(input, "is");
        if(FileUtils.INSTANCE.createOrExistsFile(file)){
            OutputStream output = (OutputStream)null;

            try {
                // append false truncates an existing file, true writes after its current end.
                output = (OutputStream)(new BufferedOutputStream((OutputStream)(new FileOutputStream(file, append))));

                byte[] bytes = new byte[bufferSize];

                // read returns 1 to 8192 bytes or -1 at end; for example a 20000-byte file arrives
                // as 8192, 8192, 3616, then -1.
                int i = input.read(bytes, 0, bufferSize);

                // copy until the input ends or the running flag is cleared
                while(i != -1 && this.running.get()) {
                    output.write(bytes, 0, i);
                    i = input.read(bytes, 0, bufferSize);
                }

               // Also reached when the loop ended because running was cleared, so a stopped copy
               // leaves a partial file and still returns true.
               return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                StreamUtils streamUtils = StreamUtils.INSTANCE;
                Closeable[] closeables = new Closeable[2];
                closeables[0] = (Closeable) input;
                // If opening the output throws, output is still null here; closeIO skips it and
                // closes only the input.
                closeables[1] = (Closeable)output;
                streamUtils.closeIO(closeables);

            }
        }else {
            return false;
        }
    }

}
