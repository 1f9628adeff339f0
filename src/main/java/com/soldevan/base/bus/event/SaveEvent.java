/*
 * Carries a save format and a save name through the event bus. Both are fixed at construction.
 */
package com.soldevan.base.bus.event;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.config.PathConfig;

public final class SaveEvent extends BusEvent {

    public final PathConfig.SaveFormat getSaveType() {
        return this.saveType;
    }

    public final String getSaveName() {
        return this.saveName;
    }

    private final PathConfig.SaveFormat saveType;
    private final String saveName;

    public SaveEvent(PathConfig.SaveFormat mSaveType, String mSaveName) {
        // Each argument is checked in turn, and the first null one throws before any field is set.
        Intrinsics.checkParameterIsNotNull(mSaveType, "mSaveType");
        Intrinsics.checkParameterIsNotNull(mSaveName, "mSaveName");
        this.saveType = mSaveType;
        this.saveName = mSaveName;
    }
}
