/*
 * Carries an overwrite flag and a save path through the event bus. Both are fixed at construction.
 */
package com.soldevan.base.bus.event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SavePathEvent extends BusEvent {

    public final boolean isOverwrite() {
        return this.overwrite;
    }

    public final String getSavePath() {
        return this.savePath;
    }

    private final boolean overwrite;
    private final String savePath;

    public SavePathEvent(boolean overwrite, String mSavePath) {
        // A null path throws here, so getSavePath never returns null.
        Intrinsics.checkParameterIsNotNull(mSavePath, "mSavePath");
        this.overwrite = overwrite;
        this.savePath = mSavePath;
    }

    public SavePathEvent(boolean overwrite, String mSavePath, int mask, DefaultConstructorMarker marker) {
        // If mask bit 2 is set, the path is replaced with an empty string. Mask 2 with any path
        // therefore stores an empty string.
        this(overwrite, (mask & 2) != 0 ? "" : mSavePath);
    }
}
