package mobi.oneway.sdk.common.bridge;

/**
 * Why a port refused a request of the web app.
 */
public enum RequestError {
    MAPPING_HEADERS_FAILED
}
