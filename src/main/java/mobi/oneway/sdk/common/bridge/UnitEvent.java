package mobi.oneway.sdk.common.bridge;

/**
 * Events of the ad screen and its dialogs, sent to the web app.
 */
public enum UnitEvent {
    ON_CREATE, ON_RESTORE, ON_START, ON_STOP, ON_RESUME, ON_PAUSE, ON_DESTROY, KEY_DOWN, ON_STORE_CLOSE,
    ON_SPLASH_REMOVED, DOWNLOAD_CONFIRM_SHOWN, DOWNLOAD_CONFIRM_CLOSED
}
