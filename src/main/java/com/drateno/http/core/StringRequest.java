package com.drateno.http.core;

import com.drateno.http.HttpMethod;
import com.drateno.http.request.HttpRequest;

import java.nio.charset.StandardCharsets;

/**
 * A request whose answer is read as UTF-8 text; a GET unless a method is given.
 */
public class StringRequest extends HttpRequest<String> {

    public StringRequest(String url) {
        this(url, HttpMethod.GET);
    }

    public StringRequest(String url, HttpMethod method) {
        super(url, method);
    }

    @Override
    public String parse(byte[] data) {
        // The body is always decoded as UTF-8, whatever charset the response names. Malformed
        // bytes become replacement characters.
        return new String(data, StandardCharsets.UTF_8);
    }
}
