/*
 * Has no state; its package-private constructor lets only this package create it.
 */
package com.soldevan.uboardmate.selection;

public class SelectionTracker {

    SelectionTracker() {
    }

}
