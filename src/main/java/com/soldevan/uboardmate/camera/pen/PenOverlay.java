/*
 * Manages a drawing layer laid over a FrameLayout, cycling through four pen colours and
 * remembering the chosen colour in preferences under "num" between sessions. The expected order of
 * calls is create, then bind (which attaches the layer), then setMode, and finally detach, which
 * removes the layer and saves the colour index. setMode(1) reads both modeButton and penButton, so
 * bind must run first. Each call to create builds a fresh overlay and overwrites the static
 * instance.
 */
package com.soldevan.uboardmate.camera.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.config.AppPrefs;
import com.soldevan.uboardmate.prefs.PrefsManager;
import com.soldevan.uboardmate.view.widget.PenDrawView;

public class PenOverlay {
    private PenDrawView penView;
    private Button firstButton, penButton, modeButton;
    private FrameLayout container;
    private static PenOverlay instance;
    private Context context;
    /**
     * Parallel to penColors: the same index picks the button background and the stroke colour, and
     * their length of 4 bounds penIndex through the modulo in setMode.
     */
    private int[] penDrawables = new int[]{R.drawable.camera_pen_green, R.drawable.camera_pen_red,
            R.drawable.camera_pen_blue, R.drawable.camera_pen_yellow};
    private int[] penColors = new int[]{0xFF00ff00, 0xFFff0000, 0xFF0000ff, 0xFFffff00};
    /**
     * Restored from preferences in the constructor and written back in detach.
     */
    private int penIndex = 0;
    /**
     * getMode reports 256 until setMode is called, even though the view's visibility is not
     * touched before then.
     */
    private int mode = 256;

    private PenOverlay(Context ctx) {
        context = ctx;
        penView = new PenDrawView(context);
        penIndex = PrefsManager.getInstance().getInt("num", 0);
    }

    public static PenOverlay create(Context ctx) {
        instance = new PenOverlay(ctx);
        return instance;
    }

    /**
     * Attaching happens immediately, so the frameLayout passed in must be non-null.
     */
    public PenOverlay bind(Button firstBtn, Button penBtn, Button modeBtn, FrameLayout frameLayout) {
        firstButton = firstBtn;
        penButton = penBtn;
        modeButton = modeBtn;
        container = frameLayout;

        attachView();

        return this;
    }

    public PenOverlay setMode(int mode) {
        this.mode = mode;
        // 1: 画笔, 16: 擦除, 256: 隐藏画板
        switch (mode) {
            case 256:
                setPenVisible(false);
                break;
            case 1:
                penView.enableGestureEraser();
                setPenVisible(true);
                // Each entry into pen mode advances the colour unless the mode button is selected.
                // For example, at index 3 with the button unselected, 3 becomes 4, and 4 % 4 gives
                // 0, which is green.
                if (!modeButton.isSelected()) {
                    penIndex++;
                }
                penIndex %= penDrawables.length;
                penButton.setBackgroundResource(penDrawables[penIndex]);
                penView.setPenColor(penColors[penIndex]);
                if (AppPrefs.StylusStateHolder.isFinePenEnabled()) {
                    penView.setFinePenColor(penColors[penIndex]);
                }
                break;
            // Eraser mode changes neither visibility nor colour.
            case 16:
                penView.enablePointerEraser();
                break;
        }
        return this;
    }

    public int getMode() {
        return mode;
    }

    public PenOverlay attachView() {
        // The parent check keeps repeated calls from adding the view twice, and colour and width
        // are applied only on the first attach.
        if (penView.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(penView, lp);
            penView.setPenColor(penColors[penIndex]);
            penView.setPenWidth(3);
            if (AppPrefs.StylusStateHolder.isFinePenEnabled()) {
                penView.setFinePenColor(penColors[penIndex]);
                penView.setFinePenWidth(1);
            }
        }
        return this;
    }

    public PenOverlay setPenVisible(boolean visible) {
        penView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public boolean isPenVisible() {
        return penView.getVisibility() == View.VISIBLE;
    }

    public Bitmap getBitmap() {
        return penView.getCacheBitmap();
    }

    public void detach() {
        // Saving the index here lets the next overlay built by create start with the same colour.
        container.removeView(penView);
        PrefsManager.getInstance().putInt("num", penIndex);
    }
}
