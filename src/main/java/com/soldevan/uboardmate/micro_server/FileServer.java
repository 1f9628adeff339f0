package com.soldevan.uboardmate.micro_server;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A small HTTP server for the devices on the same network: each GET goes to the first handler
 * that can handle its path; any other path gets 404.
 */
public class FileServer {

    private final int port;

    private final List<RequestHandler> handlers = new ArrayList<>();

    private ServerSocket serverSocket;

    private boolean stopped;

    public FileServer(int port) {
        this.port = port;
    }

    public void addHandler(RequestHandler handler) {
        handlers.add(handler);
    }

    /**
     * Listens on the port until stop is called, so it runs on a background thread. Each connection
     * is served on a thread of its own, so a browser that opens a connection and sends nothing
     * does not hold up the others.
     */
    public void start() {
        ServerSocket server;
        synchronized (this) {
            if (stopped) {
                return;
            }
            try {
                serverSocket = new ServerSocket(port);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            server = serverSocket;
        }
        try {
            while (true) {
                final Socket socket = server.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }).start();
            }
        } catch (IOException e) {
            // stop() closed the socket
        }
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // under the lock that findHandler holds, so a connection never looks through the list
            // while it is cleared
            for (RequestHandler handler : handlers) {
                handler.release();
            }
            handlers.clear();
        }
    }

    private void serve(Socket socket) {
        try {
            HttpRequest request = readRequest(socket);
            if (request != null) {
                RequestHandler handler = findHandler(request.getUri());
                if (handler != null) {
                    handler.handle(request);
                } else {
                    PrintStream out = new PrintStream(socket.getOutputStream());
                    out.println("HTTP/1.1 404 Not Found");
                    out.println("Content-Length:0");
                    out.println();
                    out.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the request line ("GET /path?query HTTP/1.1") and the headers; the path, without its
     * query, is the uri the handlers see, and the query gives the parameters. Null when the client
     * closed the connection early.
     */
    private HttpRequest readRequest(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = StreamUtils.readLine(in);
        if (requestLine == null || !requestLine.endsWith("\r\n")) {
            return null;
        }
        String[] parts = requestLine.trim().split(" ");
        if (parts.length < 2) {
            return null;
        }
        String uri = parts[1];
        HttpRequest request = new HttpRequest();
        int query = uri.indexOf('?');
        if (query >= 0) {
            request.setQuery(uri.substring(query + 1));
            uri = uri.substring(0, query);
        }
        request.setSocket(socket);
        request.setUri(uri);
        String header;
        // readLine gives null for the blank line that ends the headers; a line without "\r\n"
        // means the stream ended.
        while ((header = StreamUtils.readLine(in)) != null && header.endsWith("\r\n")) {
            int colon = header.indexOf(':');
            if (colon > 0) {
                request.putHeader(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
        }
        return request;
    }

    private synchronized RequestHandler findHandler(String uri) {
        for (RequestHandler handler : handlers) {
            if (handler.canHandle(uri)) {
                return handler;
            }
        }
        return null;
    }
}
