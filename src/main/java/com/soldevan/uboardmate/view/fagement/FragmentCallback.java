package com.soldevan.uboardmate.view.fagement;

/**
 * The screen that hosts the floating paint and shape panels: it moves the panel when the user drags
 * its tag, keeps it on the screen, and shows the chosen shape on its toolbar button.
 */
public interface FragmentCallback {

    /** Places the panel with its top left corner at (x, y), kept on the screen. */
    void setFloatingPosition(float x, float y);

    /**
     * Places the panel at (x, y) while its tag is dragged, kept clear of the side and bottom
     * toolbars by one and a half times the tag's size (deltaX, deltaY).
     */
    void clampFloatingPosition(float x, float y, float deltaX, float deltaY);

    /** Moves the panel back inside the screen, as it opens to its full size. */
    void keepShapeInBounds();

    /**
     * Shows resId, the drawable of the chosen shape, on the panel's toolbar button.
     */
    void setShapeIcon(int resId);
}
