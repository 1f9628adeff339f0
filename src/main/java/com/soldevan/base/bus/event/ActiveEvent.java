/*
 * Carries one active flag through the event bus.
 */
package com.soldevan.base.bus.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ActiveEvent extends BusEvent {

    public final boolean isActive() {
        return this.active;
    }

    private boolean active;

    public ActiveEvent(boolean active) {
        super();
        this.active = active;
    }

    /**
     * If mask bit 1 is set, the argument is replaced with true.
     */
    public ActiveEvent(boolean active, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? true : active);
    }

    public ActiveEvent() {
        // Mask 1 is passed, so the no-argument event has active set to true, not false.
        this(false, 1,null);
    }
}
