/*
 * Exposes GET, POST and HEAD requests as static methods callable from the web view, so script code
 * can make HTTP calls through the SDK. Each method turns a JSON array of [name, value] header
 * pairs into a map, starts an HttpFileFetcher and returns right away with an InvocationResult. The
 * outcome is then reported separately as an HTTP COMPLETE or FAILED event on the shared
 * SdkContext, tagged with the caller's id and the URL. Response headers go back to the caller as a
 * JSON array of pairs.
 */
package mobi.oneway.sdk.port;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.sdk.core.SdkContext;
import mobi.oneway.sdk.common.bridge.RequestError;
import mobi.oneway.sdk.common.bridge.EventType;
import mobi.oneway.sdk.common.bridge.EventTarget;
import mobi.oneway.sdk.common.bridge.WebViewExposed;
import mobi.oneway.sdk.common.request.HttpFileFetcher;
import mobi.oneway.sdk.common.request.HttpResponse;
import mobi.oneway.sdk.common.invocation.InvocationResult;
import mobi.oneway.sdk.common.support.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p><b>HTTP请求接口</b></p>
 *
 */
public class Http {

    /**
     * Mutable global read by post; when it is non-empty, it is appended to any URL containing
     * "getCampaign".
     */
    public static String testCampaignId = null;

    /**
     * Returns an error result only if the request headers can't be mapped. Returns a plain success
     * without the id, and sends nothing, when no SdkContext exists. Otherwise it returns
     * success(id), and the response arrives later as an event carrying the same id and url.
     */
    @WebViewExposed
    public static InvocationResult get(final String id, final String url, JSONArray headers, Integer connectTimeout, Integer readTimeout) {
        SdkContext sdkContext = SdkContext.getInstance();
        if (sdkContext == null) return InvocationResult.success();

        // An empty header array becomes null, so getHeadersMap returns null rather than an empty
        // map. post and head skip this step and pass an empty map instead.
        if (headers != null && headers.length() == 0) {
            headers = null;
        }

        Map<String, String> headersMap;
        try {
            headersMap = getHeadersMap(headers);
        } catch (Exception e) {
            Logger.error("handling request headers In Http Error", e);
            return InvocationResult.error(RequestError.MAPPING_HEADERS_FAILED, id, e.getMessage());
        }

        new HttpFileFetcher(url)
                .setTimeouts(connectTimeout, readTimeout)
                .setHeaders(headersMap)
                .execute(new HttpFileFetcher.Callback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        try {
                            // If header conversion throws, a FAILED event replaces the COMPLETE
                            // event, so the caller receives exactly one of the two.
                            JSONArray responseHeadersMap = getResponseHeadersMap(response.getHeaders());
                            sdkContext.sendEvent(EventTarget.HTTP, EventType.COMPLETE, id, url,
                                    response.getBody(), response.getResponseCode(), responseHeadersMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sdkContext.sendEvent(EventTarget.HTTP, EventType.FAILED, id, url, "Error parsing response headers");
                        }

                    }

                    @Override
                    public void onError(Throwable throwable, HttpResponse response) {
                        sdkContext.sendEvent(EventTarget.HTTP, EventType.FAILED, id, url, throwable);
                    }
                });

        return InvocationResult.success(id);
    }

    /**
     * Works like get but sends body with the POST method. The getCampaign test rewrite is applied
     * before the fetcher is built, so the request and its events both use the rewritten URL.
     */
    @WebViewExposed
    public static InvocationResult post(final String id, String url, String body, JSONArray headers, Integer connectTimeout, Integer readTimeout) {
        final SdkContext sdkContext = SdkContext.getInstance();
        if (sdkContext == null) return InvocationResult.success();

        // 测试用：附加测试广告活动ID
        if (url.contains("getCampaign") && !TextUtils.isEmpty(testCampaignId)) {
            // For example, "…/getCampaign?x=1" with testCampaignId "abc" becomes
            // "…/getCampaign?x=1&campaignId=abc".
            url += ("&campaignId=" + testCampaignId);
        }
        // url is reassigned above, so the callbacks need this effectively final copy to capture
        // it.
        final String finalUrl = url;

        Map<String, String> headersMap;
        try {
            headersMap = getHeadersMap(headers);
        } catch (Exception e) {
            Logger.error("handling request headers In Http Error:" + e.getMessage(), e);
            return InvocationResult.error(RequestError.MAPPING_HEADERS_FAILED, id, e.getMessage());
        }

        new HttpFileFetcher(url)
                .setMethod("POST")
                .setBody(body)
                .setTimeouts(connectTimeout, readTimeout)
                .setHeaders(headersMap)
                .execute(new HttpFileFetcher.Callback() {
                    @Override
                    public void onSuccess(HttpResponse response) {

                        JSONArray responseHeadersMap;
                        try {
                            responseHeadersMap = getResponseHeadersMap(response.getHeaders());
                        } catch (Exception e) {
                            Logger.error("handling response headers In Http Error", e);
                            sdkContext.sendEvent(EventTarget.HTTP, EventType.FAILED, id, finalUrl, "Error parsing response headers");
                            return;
                        }

                        sdkContext.sendEvent(EventTarget.HTTP, EventType.COMPLETE, id, finalUrl,
                                response.getBody(), response.getResponseCode(), responseHeadersMap);
                    }

                    @Override
                    public void onError(Throwable throwable, HttpResponse response) {
                        // A cancelled request sends no event at all, so the caller gets neither
                        // COMPLETE nor FAILED for that id.
                        if (response.isCancelled()) return;
                        sdkContext.sendEvent(EventTarget.HTTP, EventType.FAILED, id, finalUrl, throwable);
                    }
                });

        return InvocationResult.success(id);
    }

    /**
     * Asks the fetcher for headers only and skips the body. The COMPLETE event still passes
     * whatever response.getBody() returns, alongside the status code and headers.
     */
    @WebViewExposed
    public static InvocationResult head(final String id, final String url, JSONArray headers, Integer connectTimeout, Integer readTimeout) {
        SdkContext sdkContext = SdkContext.getInstance();
        if (sdkContext == null) return InvocationResult.success();

        Map<String, String> headersMap;
        try {
            headersMap = getHeadersMap(headers);
        } catch (Exception e) {
            Logger.error("handling request headers In Http Error", e);
            return InvocationResult.error(RequestError.MAPPING_HEADERS_FAILED, id);
        }

        new HttpFileFetcher(url)
                .setHeadOnly(true)
                .setSkipBody(true)
                .setTimeouts(connectTimeout, readTimeout)
                .setHeaders(headersMap)
                .execute(new HttpFileFetcher.Callback() {
                    @Override
                    public void onSuccess(HttpResponse response) {

                        JSONArray responseHeadersMap;
                        try {
                            responseHeadersMap = getResponseHeadersMap(response.getHeaders());
                        } catch (Exception e) {
                            Logger.error("handling response headers In Http Error", e);
                            sdkContext.sendEvent(EventTarget.HTTP, EventType.FAILED, id, url, "Error parsing response headers");
                            return;
                        }

                        sdkContext.sendEvent(EventTarget.HTTP, EventType.COMPLETE, id, url,
                                response.getBody(), response.getResponseCode(), responseHeadersMap);

                    }

                    @Override
                    public void onError(Throwable throwable, HttpResponse response) {
                        sdkContext.sendEvent(EventTarget.HTTP, EventType.FAILED, id, url, throwable);
                    }
                }, 100);

        return InvocationResult.success(id);
    }

    /**
     * Returns an empty array for null or empty input. Otherwise it adds one entry per header name,
     * each entry being a two-element [name, value] JSONArray.
     */
    public static JSONArray getResponseHeadersMap(Map<String, List<String>> responseHeaders) {
        JSONArray result = new JSONArray();

        if (responseHeaders == null || responseHeaders.size() == 0) {
            return result;
        }

        for (String key : responseHeaders.keySet()) {
            JSONArray pair = null;
            List<String> values = responseHeaders.get(key);
            for (String value : values) {
                pair = new JSONArray();
                pair.put(key);
                pair.put(value);
            }
            result.put(pair);
        }
        return result;
    }

    /**
     * Converts [[name, value], …] into a map and returns null for null input. It throws
     * JSONException when an item is not an array or lacks an element at index 0 or 1, which
     * callers report as MAPPING_HEADERS_FAILED.
     */
    private static Map<String, String> getHeadersMap(JSONArray headers) throws JSONException {

        if (headers == null) return null;

        Map<String, String> headersMap = new HashMap<>();

        JSONArray headerItem;
        String key;
        String value;
        for (int i = 0; i < headers.length(); i++) {
            headerItem = headers.getJSONArray(i);
            key = headerItem.getString(0);
            value = headerItem.getString(1);

            // Repeated names are merged instead of overwritten: [["Accept","a"],["Accept","b"]]
            // yields Accept → "a; b".
            if (headersMap.containsKey(key)) {
                headersMap.put(key, headersMap.get(key) + "; " + value);
            } else {
                headersMap.put(key, value);
            }
        }
        return headersMap;
    }

}
