/*
 * Single-method callback that DialogHandler runs when its loading dialog is cancelled.
 */
package com.soldevan.uboardmate.presenter;

public interface CancelListener {
    void onCancel();
}
