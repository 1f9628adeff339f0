/*
 * Single-method contract for saving the page data, a VideoController and the background (picture
 * path, picture flag and colour hex) to filePath. BaseSaveFile implements it.
 */
package com.soldevan.uboardmate.savefile;

import com.soldevan.uboardmate.video2.VideoController;
import com.soldevan.uboardmate.model.ItemPageData;

import java.util.List;

public interface FileSaver {
    void save(String filePath,
              List<ItemPageData> itemPageDataList,
              VideoController videoController,
              String backgroundPicPath,
              boolean isPicBackground,
              String
              backgroundColorHex);
}
