/*
 * Abstract base for file savers. It captures the screen width and height when each instance is
 * constructed, holds a single optional result callback, and offers helpers for colour strings and
 * subtype checks.
 */
package com.soldevan.uboardmate.savefile;

import com.soldevan.util.DisplayConfig;
import com.soldevan.uboardmate.savefile.BaseSaveFile.SaveCallBack;

public abstract class BaseSaveFile implements FileSaver {
    public SaveCallBack mSaveCallBack;
    public int width = DisplayConfig.getScreenWidth();
    public int height = DisplayConfig.getScreenHeight();

    /**
     * convert int to color hex string
     *
     * @param color color
     * @return hex string, or null for 0
     */
    public static String getHexColor(int color) {
        if (color == 0) {
            return null;
        }
        // The alpha byte is masked off and the rest is padded to six hex digits, so 0xFF00FF80
        // becomes "#00FF80". A colour of exactly 0 returns null instead.
        return "#" + String.format("%06X", (0xFFFFFF & color));
    }

    public BaseSaveFile addSaveCallBack(SaveCallBack callBack) {
        this.mSaveCallBack = callBack;
        return this;
    }

    public boolean isSonClazz(Class parentClazz, Class sonClazz) {
        return parentClazz.isAssignableFrom(sonClazz);
    }

    public interface SaveCallBack {
        void onSuccess(String path);

        void onFailure();
    }
}
