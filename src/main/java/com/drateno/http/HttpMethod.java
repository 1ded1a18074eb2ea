package com.drateno.http;

/**
 * The HTTP methods the SDK sends.
 */
public enum HttpMethod {
    /**
     * StringRequest sends GET when no method is given.
     */
    GET, POST
}
