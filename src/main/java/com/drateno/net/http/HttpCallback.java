/*
 * Receives a typed HTTP response on success or on failure.
 */
package com.drateno.net.http;

import com.drateno.http.request.HttpResponse;

public interface HttpCallback<T> {

	public void onSuccess(HttpResponse<T> response);

	public void onFailure(HttpResponse<T> response);

}
