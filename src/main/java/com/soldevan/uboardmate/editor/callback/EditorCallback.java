/*
 * Callback set an editor reports through: start, each saved image with its path and an int, item
 * selection, and finish.
 */
package com.soldevan.uboardmate.editor.callback;

import android.graphics.Bitmap;

import com.soldevan.uboardmate.editor.model.ImageItem;

public interface EditorCallback {
    void onStart();

    void onImageSaved(Bitmap bitmap, String imgPath, int which);

    void onItemSelected(ImageItem item);

    void onFinished();
}
