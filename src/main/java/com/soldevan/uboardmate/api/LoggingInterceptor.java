/*
 * An OkHttp interceptor that reads the request body into a text summary, forwards the request,
 * then buffers the whole response body and decodes a copy of it. It returns the response
 * unchanged. The request body is written into a separate buffer, and the response text is read
 * from a clone of the source's buffer. Because of this, neither the outgoing body nor the body the
 * caller later reads is used up.
 */
package com.soldevan.uboardmate.api;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;

public final class LoggingInterceptor implements Interceptor {

    private final String tag = "NetworkManager";
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException{
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        Request request = chain.request();
        String url = request.url().toString();
        String method = request.method();
        long start = System.nanoTime();
        RequestBody requestBody = request != null ? request.body() : null;
        if (requestBody != null) {
            Buffer cBuffer = new Buffer();
            requestBody.writeTo(cBuffer);
            // Falls back to UTF-8 when the body has no content type or its content type names no
            // charset.
            Charset UTF8 = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                UTF8 = contentType.charset(UTF8);
            }
            String content = cBuffer.readString(UTF8);
            StringBuilder sb = new StringBuilder();
            sb.append("Request Body [");
            // Reading the buffer above drains only this copy; the RequestBody itself is still
            // written again when the request is sent.
            sb.append(content)
                    .append(" (Content-Type = ")
                    .append(contentType)
                    .append(",")
                    .append(requestBody.contentLength())
                    .append("-byte body)")
                    .append(" (Content-Type = ")
                    .append(contentType)
                    .append(",binary ")
                    .append(requestBody.contentLength())
                    .append("-byte body omitted)");
            sb.append("]");
        }

        Response response = chain.proceed(request);
        long start_cu = System.nanoTime();
        ResponseBody responseBody = response != null ? response.body() : null;
        // A response without a body throws a NullPointerException here, before the source is
        // touched.
        if (responseBody == null) {
            Intrinsics.throwNpe();
        }
        BufferedSource source = responseBody.source();
        // Asking for Long.MAX_VALUE bytes makes the source pull the entire body into its buffer,
        // stopping at end of stream.
        source.request(Long.MAX_VALUE);
        Buffer cBuffer = source.buffer();
        // The response side falls back to the platform default charset, not to UTF-8 as the
        // request side does.
        Charset UTF8 = Charset.defaultCharset();
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            UTF8 = contentType.charset(UTF8);
        }
        // Reading a clone leaves the source's own buffer full, so the caller can still read the
        // complete body from the response.
        cBuffer.clone().readString(UTF8);
        return response;
    }
}
