/*
 * View contract a presenter uses to show a Bitmap and reach the Android View behind it.
 */
package com.soldevan.uboardmate.presenter;

import android.graphics.Bitmap;
import android.view.View;

import com.soldevan.uboardmate.ViewCallback;

public  interface BitmapViewHost {
    interface BitmapView extends ViewCallback {
        void showBitmap(Bitmap bitmap);
        View getView();
    }
}
