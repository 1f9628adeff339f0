/*
 * Serves as an event type that carries no data.
 */
package com.soldevan.base.bus.event;

public final class EmptyEvent extends BusEvent {
}
