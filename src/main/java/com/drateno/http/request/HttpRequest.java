package com.drateno.http.request;

import com.drateno.http.HttpMethod;

import java.nio.charset.StandardCharsets;

/**
 * A request to send: address, method, an optional body, and how its answer is read.
 */
public abstract class HttpRequest<T> {

    private final String url;
    private final HttpMethod method;
    /**
     * body and contentType stay null until setBody is called.
     */
    private byte[] body;
    private String contentType;
    private Object cancelSign;

    protected HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void setBody(String body, String contentType) {
        // The body is encoded once, as UTF-8, so contentType should name that charset.
        this.body = body.getBytes(StandardCharsets.UTF_8);
        this.contentType = contentType;
    }

    /**
     * Tags the request, so HttpExecutor.cancel(sign) can drop it while it waits.
     */
    public void setCancelSign(Object sign) {
        // cancel compares signs by identity, so the same object must be passed there.
        this.cancelSign = sign;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public byte[] getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * This is package-private, so only the executor reads it.
     */
    Object getCancelSign() {
        return cancelSign;
    }

    /**
     * Turns the bytes of the answer into the response body.
     */
    public abstract T parse(byte[] data);
}
