package mobi.oneway.sdk.common.support;

/**
 * The network the device got: its ConnectivityManager type.
 */
public class ConnectionInfo {
    /**
     * This is a ConnectivityManager TYPE_ value, such as TYPE_WIFI or TYPE_MOBILE.
     */
    public final int type;

    public ConnectionInfo(int type) {
        this.type = type;
    }
}
