package com.drateno.http.request;

/**
 * The answer to a request: successful or not, and its body.
 */
public interface HttpResponse<T> {

    /**
     * This decides whether CallbackWrapper calls onSuccess or onFailure.
     */
    boolean isSuccessful();

    T getBody();
}
