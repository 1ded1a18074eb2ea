package mobi.oneway.sdk.common.bridge;

/**
 * The outcome of a request the web app made through the Http port.
 */
public enum EventType {
    COMPLETE, FAILED
}
