// Stand-in for the USB camera library's preview view contract (com.serenegiant.widget.
// CameraViewInterface), which no registry serves. Implemented by UVCCameraTextureView.
package com.serenegiant.widget;

import android.graphics.SurfaceTexture;

public interface CameraViewInterface {

    void onPause();

    void onResume();

    SurfaceTexture getSurfaceTexture();

    /** Width divided by height that the view keeps when it is measured. */
    void setAspectRatio(double aspectRatio);
}
