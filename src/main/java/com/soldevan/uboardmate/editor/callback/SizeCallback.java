/*
 * Listener that receives a new width and height when a size changes.
 */
package com.soldevan.uboardmate.editor.callback;

public interface SizeCallback {
    void onSizeChanged(int width, int height);
}
