/*
 * Shared string keys and file-name suffixes used when opening a file, reachable as static
 * constants or through getters on the single INSTANCE.
 */
package com.soldevan.uboardmate.model;

/**
 * 记录打开文件操作的常量
 */
public final class OpenFileHelper {

    public static final String FILE_PATH = "filePath";
    /**
     * Private, so other classes can reach this key only through getIS_OPEN_FILE.
     */
    private static final String IS_OPEN_FILE = "isOpenFile";
    public static final String IWB_FILE_TAG = ".iwb";
    public static final String OPEN_FILE = "openFile";
    public static final String UBMX_FILE_TAG = ".ubmx";

    public static final OpenFileHelper INSTANCE = new OpenFileHelper();

    private OpenFileHelper() {
    }

    public final String getOPEN_FILE() {
        return OPEN_FILE;
    }

    public final String getIWB_FILE_TAG() {
        return IWB_FILE_TAG;
    }

    public final String getUBMX_FILE_TAG() {
        return UBMX_FILE_TAG;
    }

    public final String getIS_OPEN_FILE() {
        return IS_OPEN_FILE;
    }

    public final String getFILE_PATH() {
        return FILE_PATH;
    }
}
