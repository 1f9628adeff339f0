// Stand-in for the USB camera library's camera handler (com.serenegiant.usbcameracommon.
// UVCCameraHandler), which no registry serves. No camera can be had, so the handler is the camera:
// open() takes the control block USBMonitor connected, and while previewing it makes ten frames a
// second of the size given to createHandler: a solid colour that changes from frame to frame, with
// the device's product name and the frame's number written on it. Each frame is drawn into the
// Surface given to startPreview and handed to the view given to createHandler (see
// UVCCameraTextureView.showFrame), so a snapshot of the view holds what the camera showed.
// Frames are made on the UI thread; open, close and the preview may be called from any thread, as
// the activity's queued events (BaseActivity.queueEvent) run on a worker thread. encoderType and
// format (recording and pixel format) are not used: the stand-in records nothing. The camera
// offers the sizes of SIZES once open.
package com.serenegiant.usbcameracommon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.widget.CameraViewInterface;
import com.serenegiant.widget.UVCCameraTextureView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class UVCCameraHandler {

    private static final List<Size> SIZES = Collections.unmodifiableList(Arrays.asList(
            new Size(640, 480), new Size(800, 600), new Size(1280, 720), new Size(1920, 1080)));
    private static final long FRAME_INTERVAL_MS = 100;

    private final CameraViewInterface view;
    private final int width;
    private final int height;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private USBMonitor.UsbControlBlock ctrlBlock;
    private Surface surface;
    private Bitmap frame;
    private int frameNumber;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            synchronized (UVCCameraHandler.this) {
                if (surface == null) {
                    return; // stopped from another thread meanwhile
                }
                drawFrame();
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    private UVCCameraHandler(CameraViewInterface view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(height / 12f);
    }

    public static UVCCameraHandler createHandler(Activity activity, CameraViewInterface view,
            int encoderType, int width, int height, int format) {
        return new UVCCameraHandler(view, width, height);
    }

    public boolean isOpened() {
        return ctrlBlock != null;
    }

    public boolean isPreviewing() {
        return surface != null;
    }

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        close();
        this.ctrlBlock = ctrlBlock;
    }

    public synchronized void close() {
        stopPreview();
        ctrlBlock = null;
    }

    public synchronized void release() {
        close();
        frame = null;
    }

    /** Starts the frames into surface (an android.view.Surface); nothing happens while closed. */
    public synchronized void startPreview(Object surface) {
        if (!isOpened()) {
            return;
        }
        stopPreview();
        // Only a Surface is taken: any other object throws ClassCastException here, while the
        // library's handler also takes a SurfaceHolder or SurfaceTexture.
        this.surface = (Surface) surface;
        nextFrame.run();
    }

    public synchronized void stopPreview() {
        handler.removeCallbacks(nextFrame);
        surface = null;
    }

    /** The frame sizes the camera offers; none while it is closed. */
    public List<Size> getSUpportSize() {
        return isOpened() ? SIZES : Collections.<Size>emptyList();
    }

    private void drawFrame() {
        frameNumber++;
        if (frame == null) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        frame.eraseColor(Color.rgb((frameNumber * 37) % 256, (frameNumber * 71) % 256, 160));
        String name = ctrlBlock.getDevice().getProductName();
        new Canvas(frame).drawText((name != null ? name : "USB camera") + "  #" + frameNumber,
                width / 20f, height - height / 20f, textPaint);
        if (surface.isValid()) {
            try {
                Canvas canvas = surface.lockCanvas(null);
                canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                surface.unlockCanvasAndPost(canvas);
            } catch (IllegalArgumentException | IllegalStateException | Surface.OutOfResourcesException e) {
                // the surface was released meanwhile: the view still gets the frame below
            }
        }
        if (view instanceof UVCCameraTextureView) {
            ((UVCCameraTextureView) view).showFrame(frame);
        }
    }
}
