package com.soldevan.uboardmate.micro_server;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Serves the transfer page: the page template index.html from the assets, with its placeholders
 * filled in by renderHtml.
 */
public abstract class PageTemplateHandler implements RequestHandler {

    private Activity activity;

    public PageTemplateHandler(Activity activity) {
        this.activity = activity;
    }

    /** Returns the page to send, made from the template. */
    public abstract String renderHtml(String indexHtml);

    @Override
    public boolean canHandle(String uri) {
        return uri.equals("/") || uri.equals("/index.html");
    }

    @Override
    public void handle(HttpRequest request) {
        // a stop may have released this handler while the request was on its way
        Activity host = activity;
        if (host == null) {
            return;
        }
        try {
            String template;
            InputStream in = host.getAssets().open("index.html");
            try {
                template = StreamUtils.readToString(in);
            } finally {
                in.close();
            }
            byte[] body = renderHtml(template).getBytes("UTF-8");
            OutputStream os = request.getSocket().getOutputStream();
            PrintStream out = new PrintStream(os);
            out.println("HTTP/1.1 200 OK");
            out.println("Content-Length:" + body.length);
            out.println("Content-Type:text/html; charset=utf-8");
            out.println();
            out.write(body);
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
