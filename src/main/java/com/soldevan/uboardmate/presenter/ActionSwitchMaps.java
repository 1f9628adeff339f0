/*
 * An empty final class with no fields, methods or behaviour.
 */
package com.soldevan.uboardmate.presenter;

public final class ActionSwitchMaps {
}
