package com.soldevan.uboardmate.api;

import b.d.b.Intrinsics;

import c.Interceptor;
import c.MediaType;
import c.Request;
import c.RequestBody;
import c.Response;
import c.ResponseBody;

import d.Buffer;
import d.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;

public final class LoggingInterceptor implements Interceptor {

    private final String tag = "NetworkManager";
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException{
        Intrinsics.b(chain, "chain");
        Request request = chain.a();
        String url = request.a().toString();
        String method = request.b();
        long start = System.nanoTime();
        RequestBody requestBody = request != null ? request.d() : null;
        if (requestBody != null) {
            Buffer cBuffer = new Buffer();
            requestBody.writeTo(cBuffer);
            Charset UTF8 = Charset.forName("UTF-8");
            MediaType contentType = requestBody.a();
            if (contentType != null) {
                UTF8 = contentType.charset(UTF8);
            }
            String content = cBuffer.readString(UTF8);
            StringBuilder sb = new StringBuilder();
            sb.append("Request Body [");
            if (contentType == null) {
                Intrinsics.a();
            }
            sb.append(content)
                    .append(" (Content-Type = ")
                    .append(contentType.toString())
                    .append(",")
                    .append(requestBody.b())
                    .append("-byte body)")
                    .append(" (Content-Type = ")
                    .append(contentType.toString())
                    .append(",binary ")
                    .append(requestBody.b())
                    .append("-byte body omitted)");
            sb.append("]");
        }

        Response response = chain.proceed(request);
        long start_cu = System.nanoTime();
        ResponseBody responseBody = response != null ? response.g() : null;
        if (responseBody == null) {
            Intrinsics.a();
        }
        BufferedSource source = responseBody.c();
        source.b(Long.MAX_VALUE);
        Buffer cBuffer = source.c();
        Charset UTF8 = Charset.defaultCharset();
        MediaType contentType = responseBody.a();
        if (contentType != null) {
            UTF8 = contentType.charset(UTF8);
        }
        cBuffer.t().readString(UTF8);
        return response;
    }
}
