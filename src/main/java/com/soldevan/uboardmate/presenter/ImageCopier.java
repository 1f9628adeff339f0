/*
 * Mapping step that copies the constructor's file into the FileUtils cache directory under the
 * incoming file's name, then emits the incoming file's absolute path, not the copy's.
 */
package com.soldevan.uboardmate.presenter;

import com.soldevan.util.FileUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

final class ImageCopier<T, R> implements io.reactivex.functions.Function<T, R> {
    final File file;

    @Override
            public Object apply(Object value) {
        File it = (File) value;
        return this.copyToCache(it);
    }

    public final String copyToCache(File it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        FileUtils.copyFile(this.file, new File(FileUtils.getFileCacheDir(), it.getName()));
        return it.getAbsolutePath();
    }

    ImageCopier(File file) {
        this.file = file;
    }
}
