package com.soldevan.uboardmate.micro_server;

import android.app.Activity;

import com.soldevan.uboardmate.config.PathConfig;
import com.soldevan.uboardmate.micro_server.enyity.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;

import kotlin.jvm.functions.Function0;

/**
 * Serves files from the download directory for URIs under "/download/", to a request whose
 * "password" parameter is the transfer password (any request while none is set).
 */
public class FileDownloadHandler implements RequestHandler {
    private Activity activity;

    private Function0<String> password;

    public FileDownloadHandler(Activity activity, Function0<String> password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public boolean canHandle(String uri) {
        return uri.startsWith("/download/");
    }

    @Override
    public void handle(HttpRequest request) {
        String uri = request.getUri();
        // Only the last path segment is taken, so "/download/a/b.txt" yields "b.txt".
        String relativePath = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
        try {
            relativePath = URLDecoder.decode(relativePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // keep only the file name so that the request cannot leave the download directory
        relativePath = new File(relativePath).getName();
        File file = new File(PathConfig.AppPaths.getDownloadDir()+ File.separator + relativePath);
        // An empty name serves this app's own package file instead, while the handler is not
        // released (a stop may release it while the request is on its way).
        Activity host = activity;
        if ((relativePath.trim().equals("") || relativePath.trim().equals("/")) && host != null) {
            file = new File(host.getPackageCodePath());
        }
        // A name that is not a readable regular file, or a request without the transfer password,
        // gets no FileInfo, so a 404 is sent.
        String required = password.invoke();
        boolean allowed = required.isEmpty() || required.equals(request.getParameter("password"));
        FileInfo fileInfo = allowed && file.isFile() ? new FileInfo(file.getAbsolutePath(), file.length()) : null;
        Socket socket = request.getSocket();
        PrintStream out = null;
        OutputStream os;
        try {
            os = socket.getOutputStream();
            out = new PrintStream(os);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fileInfo == null) {
            out.println("HTTP/1.1 404 NotFound");
            out.println();

        } else {
            out.println("HTTP/1.1 200 OK");
            out.println("Content-Length:" + fileInfo.getSize());
            out.println("Content-Type:application/octet-stream");
            // The blank line ends the header block. Without it, the body would be read as headers.
            out.println();//必须有这个空行,然后浏览器才可能正常识别.

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                // The file is copied in 4096-byte chunks, and each write goes straight to the
                // socket.
                byte[] b = new byte[4096];
                int len = -1;
                while ((len = fis.read(b)) != -1) {
                    out.write(b, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        out.flush();
        // Closing the stream also closes the socket's output, so each request handles one
        // response.
        out.close();
    }

    @Override
    public void release() {
        activity = null;
    }
}
