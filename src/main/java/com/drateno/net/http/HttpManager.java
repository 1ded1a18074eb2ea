/*
 * Sets up a shared HTTP client and executor once, then queues requests onto the executor from the
 * main thread. Every request is tagged with one cancel sign, so release can cancel them together.
 * parseResponse separately turns a string response into an AppInfo carrying the success flag,
 * error code, body and parsed JSON.
 */
package com.drateno.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.analytics.util.AppInfo;
import com.drateno.http.HttpClient;
import com.drateno.http.HttpConfig;
import com.drateno.http.HttpInterceptor;
import com.drateno.http.request.HttpExecutor;
import com.drateno.http.request.HttpRequest;
import com.drateno.http.request.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpManager {

    private static HttpManager instance;
    private static Context context;

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * The shared cancel tag given to every request, so release cancels all outstanding requests at
     * once.
     */
    private Object lock;
    HttpExecutor executor;
    private boolean initialized;

    public HttpManager() {
        lock = new Object();
        initialized = false;
    }

    /**
     * Must run before request, because executor stays null until here. Later calls return without
     * replacing the context or config.
     */
    public final void init(Context context) {
        if (initialized) {
            return;
        }
        HttpManager.context = context;
        Log.d("drateno-games-sdk", "Yodo1HttpManageInit");
        HttpConfig config = HttpConfig.newBuilder(context)
                .connectTimeout(30000)
                .readTimeout(30000)
                .interceptor(new HttpInterceptor())
                .build();
        HttpClient.initialize(config);
        HttpExecutor executor = new HttpExecutor(1);
        executor.start();
        this.executor = executor;
        this.initialized = true;
    }

    public final <T> void request(int type, HttpRequest<T> request, HttpCallback<T> callback) {
        request.setCancelSign(lock);
        // The type argument is ignored, so the task always carries type 0. Posting to the main
        // looper defers the enqueue to the main thread, even when called from there.
        new Handler(Looper.getMainLooper()).post(new RequestTask(this, 0, request, callback));
    }

    /**
     * Turns a string response into an AppInfo: success only when the body is non-empty JSON whose
     * error_code is absent or 0.
     */
    public static AppInfo parseResponse(int type, HttpResponse<String> response) {
        int errCode = 0;
        String errMsg = null;
        JSONObject responseObj = null;
        String jsonString = response.getBody();
        boolean request;

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                responseObj = new JSONObject(jsonString);
                // optInt gives 0 for a missing or non-numeric error_code, so such bodies count as
                // success. For example, {"error_code":3,"error_msg":"x"} yields failure with code
                // 3 and message x.
                if (responseObj.optInt("error_code") != 0) {
                    request = false;
                    errCode = responseObj.getInt("error_code");
                    errMsg = responseObj.optString("error_msg");
                } else {
                    request = true;
                    responseObj = new JSONObject(jsonString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                request = false;
                // body is not valid JSON
                errCode = 10102;
            }
        } else {
            request = false;
            // body is empty
            errCode = 10102;
        }
        AppInfo info = new AppInfo(type, request, errCode);
        info.setBody(jsonString);
        info.setErrorMessage(errMsg);
        if (request) {
            info.setJson(responseObj);
        }
        return info;
    }

    /**
     * Cancels every request tagged with the lock, then stops the executor; it requires init first,
     * since executor is only set there.
     */
    public final void release() {
        executor.cancel(lock);
        executor.stop();
    }
}
