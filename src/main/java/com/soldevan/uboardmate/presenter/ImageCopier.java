package com.soldevan.uboardmate.presenter;

import com.soldevan.util.FileUtils;
import com.soldevan.uboardmate.config.PathConfig;

import b.d.b.Intrinsics;

import java.io.File;

/**
 * Copies the source image into the app cache directory under its own name, replacing any cached
 * file of that name, then passes the original path on.
 */
final class ImageCopier<T, R> implements a.a.d.e_2<T, R> {
    final File file;

    @Override
            public Object apply(Object value) {
        File it = (File) value;
        return this.copyToCache(it);
    }

    public final String copyToCache(File it) {
        Intrinsics.b(it, "it");
        FileUtils.FileUtils.copyFile(this.file, new File(PathConfig.AppPaths.getCachePath() + File.separator + it.getName()));
        // The path returned is the original file's, not the copy's, so decoding reads from the
        // source.
        return it.getAbsolutePath();
    }

    ImageCopier(File file) {
        this.file = file;
    }
}
