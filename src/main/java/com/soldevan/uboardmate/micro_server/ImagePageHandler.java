package com.soldevan.uboardmate.micro_server;

import android.app.Activity;

/**
 * Serves the pictures the transfer page shows, for URIs under "/image/", from the same folder and
 * in the same way as the downloads.
 */
public class ImagePageHandler extends FileDownloadHandler {

    public ImagePageHandler(Activity activity) {
        super(activity);
    }

    @Override
    public boolean canHandle(String uri) {
        // Only the prefix is checked; the rest of the path is left to FileDownloadHandler.
        return uri.startsWith("/image/");
    }
}
