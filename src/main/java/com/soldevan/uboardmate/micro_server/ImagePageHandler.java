package com.soldevan.uboardmate.micro_server;

import android.app.Activity;

import com.soldevan.uboardmate.config.PathConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * Serves the pictures the transfer page shows, for URIs under "/image/", from the same folder as
 * the downloads.
 */
public class ImagePageHandler implements RequestHandler {

    private Activity activity;

    public ImagePageHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canHandle(String uri) {
        return uri.startsWith("/image/");
    }

    @Override
    public void handle(HttpRequest request) {
        String uri = request.getUri();
        String name = uri.substring(uri.lastIndexOf("/") + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // only the file name, so that the request cannot leave the folder
        File file = new File(PathConfig.AppPaths.getDownloadDir() + File.separator + new File(name).getName());
        try {
            OutputStream os = request.getSocket().getOutputStream();
            PrintStream out = new PrintStream(os);
            if (!file.isFile()) {
                out.println("HTTP/1.1 404 Not Found");
                out.println("Content-Length:0");
                out.println();
            } else {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.println("HTTP/1.1 200 OK");
                out.println("Content-Length:" + file.length());
                out.println("Content-Type:" + (type != null ? type : "application/octet-stream"));
                out.println();
                FileInputStream fis = new FileInputStream(file);
                try {
                    byte[] b = new byte[4096];
                    int len;
                    while ((len = fis.read(b)) != -1) {
                        out.write(b, 0, len);
                    }
                } finally {
                    fis.close();
                }
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        activity = null;
    }
}
