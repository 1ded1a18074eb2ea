package mobi.oneway.sdk.common.support;

/**
 * Hears when the device gets a network.
 */
public interface ConnectionListener {

    /**
     * Called only when a network is connected, never when one is lost.
     */
    void onConnected(ConnectionInfo connectionInfo);
}
