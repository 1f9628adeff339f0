/*
 * Micro server constants: the default port and the background image name, whose absolute path is
 * resolved once at class load under FileUtils' storage directory.
 */
package com.soldevan.uboardmate.micro_server.enyity;

import com.soldevan.util.FileUtils;

import java.io.File;

/**
 * Describe: 定义常量类
 */

public class Constant {
    public static final int DEFAULT_MICRO_SERVER_PORT = 3459;
    public static final String NAME_FILE_BACKGROUND = "qr_web_bg.png";
    public static final String FILE_BACKGROUND_PATH = FileUtils.INSTANCE.getStorageDir().getAbsolutePath() + File.separator + NAME_FILE_BACKGROUND;
}
