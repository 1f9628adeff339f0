package com.soldevan.uboardmate.micro_server;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

/**
 * Serves the pictures the transfer page shows, for URIs under "/image/", from the same folder and
 * in the same way as the downloads, under the same password.
 */
public class ImagePageHandler extends FileDownloadHandler {

    public ImagePageHandler(Activity activity, Function0<String> password) {
        super(activity, password);
    }

    @Override
    public boolean canHandle(String uri) {
        return uri.startsWith("/image/");
    }
}
