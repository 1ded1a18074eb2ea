package mobi.oneway.sdk.common.bridge;

/**
 * Events of the video player, sent to the web app.
 */
public enum PlayerEvent {
    PREPARED, COMPLETED, ERROR
}
