/*
 * Carries a single start flag through the event bus, with value-based equality.
 */
package com.soldevan.base.bus.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeletedAnimationEvent extends BusEvent {

    private boolean start;

    public DeletedAnimationEvent(boolean start) {
        this.start = start;
    }

    public DeletedAnimationEvent(boolean start, int mask, DefaultConstructorMarker marker) {
        // If mask bit 1 is set, start is forced to true.
        this((mask & 1) != 0 ? true : start);
    }

    public DeletedAnimationEvent() {
        // Because mask 1 is passed, the no-argument event has start set to true.
        this(false, 1,null);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DeletedAnimationEvent) {
                DeletedAnimationEvent event = (DeletedAnimationEvent) other;
                if (this.start == event.start) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // This gives 1 for true and 0 for false, so equal events always share a hash.
        int value = this.start ? 1 : 0;
        return value != 0 ? 1 : value;
    }
    @Override
    public String toString() {
        return "DeletedAni(isStart=" + this.start + ")";
    }
}
