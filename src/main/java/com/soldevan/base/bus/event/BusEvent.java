/*
 * Serves as the common base type for the bus events below.
 */
package com.soldevan.base.bus.event;

public class BusEvent {
}
