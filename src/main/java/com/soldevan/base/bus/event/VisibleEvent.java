/*
 * Carries one visible flag through the event bus.
 */
package com.soldevan.base.bus.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VisibleEvent extends BusEvent {


    public final boolean isVisible() {
        return this.visible;
    }

    private boolean visible;

    public VisibleEvent(boolean visible) {
        super();
        this.visible = visible;
    }

    public VisibleEvent(boolean visible, int mask, DefaultConstructorMarker marker) {
        // If mask bit 1 is set, the argument is replaced with true.
        this((mask & 1) != 0 ? true : visible);
    }

    public VisibleEvent() {
        // Mask 1 is passed, so the no-argument event is visible (true).
        this(false, 1,null);
    }
}
