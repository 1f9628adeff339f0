package com.soldevan.uboardmate.micro_server;

import java.net.Socket;
import java.util.HashMap;

/**
 * HTTP request oop design
 */
public class HttpRequest {

    private Socket socket;

    private String uri;

    private String query = "";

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

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * The value of the parameter name in the query ("a=1&b=2"), as sent; null when it has none.
     */
    public String getParameter(String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    public void putHeader(String key,String value){
        headers.put(key,value);
    }
}
