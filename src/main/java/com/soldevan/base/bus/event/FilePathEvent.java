/*
 * Carries a file path and a boolean flag through the event bus. Both fields are fixed at
 * construction.
 */
package com.soldevan.base.bus.event;

import kotlin.jvm.internal.Intrinsics;

public final class FilePathEvent extends BusEvent {

    public final String getPath() {
        return this.path;
    }

    public final boolean isFlag() {
        return this.flag;
    }

    private final String path;
    private final boolean flag;

    public FilePathEvent(String path, boolean flag) {
        // A null path throws here, so getPath never returns null.
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.path = path;
        this.flag = flag;
    }
}
