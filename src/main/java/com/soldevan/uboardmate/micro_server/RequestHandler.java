/*
 * Handlers say by URI whether they serve a request, serve it, and release.
 */
package com.soldevan.uboardmate.micro_server;

public interface RequestHandler {

    boolean canHandle(String uri);

    void handle(HttpRequest request);

    void release();
}
