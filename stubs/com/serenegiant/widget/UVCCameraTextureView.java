// Stand-in for the USB camera library's preview view (com.serenegiant.widget.UVCCameraTextureView),
// which no registry serves: a TextureView that keeps the aspect ratio it is given. The stand-in
// camera (UVCCameraHandler) draws each preview frame into the Surface made from this view's
// SurfaceTexture, which the view shows on a device, and also hands the frame to showFrame.
// getBitmap() returns a copy of the last frame shown: a TextureView builds its picture only in a
// hardware layer, which Robolectric (the host here) doesn't draw, so TextureView's own getBitmap
// would not hold what the camera showed. Before any frame it falls back to TextureView's.
// getSurfaceTexture() likewise falls back, when the view has no hardware layer (detached, or under
// Robolectric), to a SurfaceTexture of its own in detached mode, so a preview can always start.
// onPause and onResume have nothing to do: the view has no render thread of its own.
package com.serenegiant.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class UVCCameraTextureView extends TextureView implements CameraViewInterface {

    private double aspectRatio = -1;
    private SurfaceTexture ownTexture;
    private Bitmap lastFrame;

    public UVCCameraTextureView(Context context) {
        super(context);
    }

    public UVCCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        SurfaceTexture texture = super.getSurfaceTexture();
        if (texture != null) {
            return texture;
        }
        if (ownTexture == null) {
            ownTexture = new SurfaceTexture(false);
        }
        return ownTexture;
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    /** Keeps frame as the picture the view shows now (called by the camera for each frame). */
    public void showFrame(Bitmap frame) {
        lastFrame = frame;
    }

    @Override
    public Bitmap getBitmap() {
        return lastFrame != null ? lastFrame.copy(Bitmap.Config.ARGB_8888, true) : super.getBitmap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio > 0 && width > 0 && height > 0) {
            if (width > height * aspectRatio) {
                width = (int) (height * aspectRatio);
            } else {
                height = (int) (width / aspectRatio);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
