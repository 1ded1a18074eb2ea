package mobi.oneway.sdk.common.bridge;

/**
 * The category of an event sent to the web app.
 */
public enum EventTarget {
    UNIT, BUFFER, HTTP, PLAYER
}
