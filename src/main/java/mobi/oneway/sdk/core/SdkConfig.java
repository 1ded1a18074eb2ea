/*
 * Downloads the SDK's remote configuration. fetch sends timestamp, publisher id and SDK version
 * parameters to a fixed endpoint, parses the JSON reply, and stores its url, hash and version on
 * this object before returning it.
 */
package mobi.oneway.sdk.core;

import android.webkit.URLUtil;

import java.net.MalformedURLException;

import org.json.JSONObject;

import mobi.oneway.sdk.common.request.HttpFileFetcher;

/**
 * 功能描述：SDK配置信息下载类
 */

public class SdkConfig {
    private String configUrl;
    private String url;
    private String hash;
    private String version;

    public SdkConfig() {
        configUrl = "https://ads.lumen.example/webview/2.3.1/release/config.json";
    }

    /**
     * SDK配置链接
     *
     * @return
     */
    public String getConfigUrl() {
        return configUrl;
    }

    /**
     * SDK处理链接
     *
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * SDK的hash值
     *
     * @return
     */
    public String getHash() {
        return hash;
    }

    /**
     * SDK版本号
     *
     * @return
     */
    public String getVersion() {
        return version;
    }

    /**
     * 下载SDK配置信息
     *
     * @return
     * @throws MalformedURLException
     * @throws JSONException
     */
    public SdkConfig fetch() {
        try {
            HttpFileFetcher fetcher = new HttpFileFetcher(configUrl);

            JSONObject config = fetcher
                    // 请求时间戳(ts)
                    .addParam("ts", Long.valueOf(System.currentTimeMillis()))
                    // 发布商ID
                    .addParam("publishId", AppContext.getPublishId())
                    // SDK版本号(sdkVersion)
                    .addParam("sdkVersion", Integer.valueOf(231))
                    // SDK版本名(sdkVersionName)
                    .addParam("sdkVersionName", (Object) "2.3.1")
                    .requestJson();

            // hash and version are optional and become empty strings when absent; url is required,
            // and getString throws JSONException when it is missing.
            hash = config.optString("hash");
            version = config.optString("version");
            url = config.getString("url");

            // isNetworkUrl accepts only http and https addresses, so any other value, including an
            // empty one, fails; hash, version and url are already overwritten by then.
            if (!URLUtil.isNetworkUrl(url))
                throw new MalformedURLException("Invalid data. Web view URL is null or empty");

            return this;
        } catch (Throwable t) {
            // Every failure, checked or not, leaves fetch as the original throwable, though the
            // method declares no exceptions.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so this rethrows the throwable unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(t), though it never
        // actually returns.
        throw (T) thrown;
    }
}
