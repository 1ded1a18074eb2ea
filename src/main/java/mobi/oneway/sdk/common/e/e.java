package mobi.oneway.sdk.common.e;

import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import mobi.oneway.sdk.common.bridge.WebViewExposed;
import mobi.oneway.sdk.common.invocation.InvocationResult;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.core.SdkContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bridge object in the web app's page (window.owbridge; SdkContext describes the messages).
 * The SDK looks it up by this name.
 */
public class e {

    /**
     * Runs a @WebViewExposed static method of a mobi.oneway.sdk.port class. The JSON values are
     * given as the parameter types ask: String, Integer/int, Long/long, Double, Boolean/boolean,
     * JSONObject, JSONArray.
     */
    @JavascriptInterface
    public String handleInvocation(String json) {
        // Runs on a WebView thread, not the main thread, and so does the port method it calls.
        JSONObject answer = new JSONObject();
        try {
            JSONObject call = new JSONObject(json);
            JSONArray params = call.optJSONArray("params");
            // No params array means a method without parameters.
            int count = params == null ? 0 : params.length();
            // The name is taken inside the port package, so no other package can be reached.
            Class<?> port = Class.forName("mobi.oneway.sdk.port." + call.getString("class"));
            for (Method method : port.getMethods()) {
                // The first method that fits wins; getMethods has no set order, so two exposed
                // overloads with one count are ambiguous.
                if (method.getName().equals(call.getString("method")) && method.isAnnotationPresent(WebViewExposed.class)
                        && Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == count) {
                    Object[] args = new Object[count];
                    for (int i = 0; i < count; i++) {
                        // JSON null becomes a null argument; for a primitive parameter invoke then
                        // throws and the answer is ERROR.
                        args[i] = convert(params.isNull(i) ? null : params.get(i), method.getParameterTypes()[i]);
                    }
                    Object result = method.invoke(null, args);
                    if (result instanceof InvocationResult) {
                        InvocationResult invocation = (InvocationResult) result;
                        return answer.put("status", invocation.getStatus()).put("params", toArray(invocation.getParams())).toString();
                    }
                    // An array result is spread into params; null, as from a void method, gives
                    // [null].
                    return answer.put("status", "OK").put("params", toArray(result instanceof Object[]
                            ? (Object[]) result : new Object[]{result})).toString();
                }
            }
            return answer.put("status", "ERROR").put("params", new JSONArray().put("No method " + json)).toString();
        } catch (Throwable t) {
            Logger.error("Invocation failed: " + json, t);
            try {
                return answer.put("status", "ERROR").put("params", new JSONArray().put(String.valueOf(t))).toString();
            } catch (Exception ignored) {
                // Only when building the JSON answer itself failed.
                return "{\"status\":\"ERROR\"}";
            }
        }
    }

    /** The page's answer to an SDK call. */
    @JavascriptInterface
    public void handleCallback(String id, String status, String params) {
        SdkContext app = SdkContext.getInstance();
        // Before the SDK starts there is no instance, and the answer is dropped.
        if (app != null) {
            app.handleCallback(id, status, params);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == Integer.class || type == int.class) {
            // Numbers are narrowed: 3.7 for an int becomes 3. A string for a number throws
            // ClassCastException.
            return ((Number) value).intValue();
        }
        if (type == Long.class || type == long.class) {
            return ((Number) value).longValue();
        }
        if (type == Double.class || type == double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        // Boolean, JSONObject and JSONArray pass as they are; a mismatched type fails in invoke.
        return value;
    }

    private static JSONArray toArray(Object[] values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value instanceof Throwable ? String.valueOf(value) : JSONObject.wrap(value));
        }
        return array;
    }
}
