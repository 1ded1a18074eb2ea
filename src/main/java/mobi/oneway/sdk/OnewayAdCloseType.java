package mobi.oneway.sdk;

/**
 * How an ad ended, as the web app reports it.
 */
public enum OnewayAdCloseType {
    COMPLETED, SKIPPED, ERROR
}
