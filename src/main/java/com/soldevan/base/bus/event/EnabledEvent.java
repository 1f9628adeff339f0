/*
 * Carries one enabled flag through the event bus.
 */
package com.soldevan.base.bus.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EnabledEvent extends BusEvent {
    public final boolean isEnabled() {
        return this.enabled;
    }

    private boolean enabled;

    public EnabledEvent(boolean isEnabled) {
        super();
        this.enabled = isEnabled;
    }

    public EnabledEvent(boolean enabled, int mask, DefaultConstructorMarker marker) {
        // If mask bit 1 is set, the argument is replaced with true.
        this((mask & 1) != 0 ? true : enabled);
    }

    public EnabledEvent() {
        // Mask 1 is passed, so the no-argument event is enabled (true) despite the false literal.
        this(false, 1,null);
    }
}
