/*
 * Filter step that passes an item only when the constructor's file exists; otherwise it shows the
 * add-picture failure toast and drops the item. The tested item is only cast and null-checked,
 * never examined.
 */
package com.soldevan.uboardmate.presenter;

import com.guaner.uboardmate.R;
import com.soldevan.util.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

final class  ImageFileCheck<T> implements io.reactivex.functions.Predicate {
    final File file;

    @Override
            public boolean test(Object value) {
        File it = (File) value;
        return this.checkExists(it);
    }

    public final boolean checkExists(File it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        boolean exists = false;
        if (!this.file.exists()) {
            ToastUtils.INSTANCE.show(R.string.toast_addPicture_failed);
        } else {
            exists = true;
        }

        return exists;
    }

    ImageFileCheck(File file) {
        this.file = file;
    }
}
