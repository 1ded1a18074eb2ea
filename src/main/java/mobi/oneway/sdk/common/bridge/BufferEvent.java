package mobi.oneway.sdk.common.bridge;

/**
 * Events of APK downloads, sent to the web app.
 */
public enum BufferEvent {
    DOWNLOAD_APK_START, DOWNLOAD_APK_FINISH, DOWNLOAD_APK_ERROR
}
