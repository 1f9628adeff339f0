package com.soldevan.uboardmate.micro_server;

import java.net.Socket;
import java.util.HashMap;

/**
 * HTTP request oop design
 */
public class HttpRequest {

    private Socket socket;

    private String uri;

    /**
     * A repeated header name keeps only the last value put.
     */
    private HashMap<String,String> headers = new HashMap<>();

    public Socket getSocket() {
        return socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void putHeader(String key,String value){
        headers.put(key,value);
    }
}
