/*
 * Decides whether the SDK can run by combining three checks. The bridge class loaded by name must
 * have handleInvocation and handleCallback methods annotated for JavaScript, a cache directory
 * must be obtainable, and the manifest must declare OWProvider. Each check logs its outcome.
 * Because the checks are joined with &&, a failure stops the later ones from running, so the cache
 * directory is only created once the bridge check passes.
 */
package mobi.oneway.sdk.core;

import android.os.Build;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import mobi.oneway.sdk.common.OWProvider;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.utils.ManifestUtils;

/**
 * 功能描述：运行环境检查类
 */

public class EnvironmentChecker {

    /**
     * 检查运行环境
     *
     * @return
     */
    public static boolean isEnvironmentOk() {
        if (checkJsRuntime() && checkCacheDir() && checkProvider())
            return true;
        else
            return false;
    }

    private static boolean checkJsRuntime() {
        // check java script interface exists.
        try {
            String weBridge = "mobi.oneway.sdk.common.e.e";
            Class<?> owBridge = Class.forName(weBridge);
            // Both lookups must match these exact parameter lists; a missing class or method makes
            // the check fail.
            Method handleInvocation = owBridge.getMethod("handleInvocation", String.class);
            Method handleCallback = owBridge.getMethod("handleCallback", String.class, String.class, String.class);
            if (hasJavascriptInterface(handleInvocation) && hasJavascriptInterface(handleCallback)) {
                Logger.debug("check Lumen Sdk JsRuntime  OK");
                return true;
            } else {
                Logger.error("check Lumen Sdk JsRuntime fail: missing @JavascriptInterface annotations in Lumen Sdk web bridge");
                return false;
            }
        } catch (ClassNotFoundException e) {
            Logger.error("Check Lumen Sdk JsRuntime fail.", e);
            return false;
        } catch (NoSuchMethodException e) {
            Logger.error("check Lumen Sdk JsRuntime fail.", e);
            return false;
        } catch (Exception e) {
            Logger.error("check Lumen Sdk JsRuntime fail.", e);
            return true;
        }
    }

    private static boolean checkCacheDir() {
        // Fetching the directory also creates it on first use, so this check has that side effect.
        File cacheDir = CacheDirectory.getCacheDir();
        if (cacheDir == null) {
            Logger.error("Check Lumen Sdk cache dir fail: no working cache directory available");
            return false;
        } else {
            Logger.debug("Check Lumen Sdk cache dir OK");
            return true;
        }
    }

    private static boolean hasJavascriptInterface(Method method) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Annotations are not required on API level < 17 because, well, it was implicit
            return true;
        }

        Annotation[] annotations = method.getAnnotations();
        if (annotations == null) {
            return false;
        }

        // One JavascriptInterface annotation among the method's annotations is enough; any other
        // annotations are ignored.
        for (Annotation annotation : annotations) {
            if (annotation instanceof JavascriptInterface) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkProvider() {
        // A missing OWProvider declaration on its own is enough to fail the whole environment
        // check.
        if (!ManifestUtils.hasProvider(OWProvider.class)) {
            Logger.error("Manifest.xml error, OWProvider not found.");
            return false;
        }
        return true;
    }
}
