package mobi.oneway.sdk.common.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's connectivity once started, and tells its listeners of each change.
 */
public final class NetworkUtils {

    /** Hears every connectivity change. */
    public interface NetworkListener {
        void onConnectionEvent(boolean connected);
    }

    private static final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private static final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private static boolean started;

    /** Starts watching, with the application's context. */
    public static synchronized void init(Context context) {
        // Only the first call registers. Later calls do nothing, whatever context they pass.
        if (started) {
            return;
        }
        started = true;
        // The receiver is registered on the application context, so no activity holds it, and this
        // class never unregisters it.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                // A missing manager or no active network counts as disconnected.
                boolean connected = info != null && info.isConnected();
                for (NetworkListener listener : listeners) {
                    listener.onConnectionEvent(connected);
                }
                // Connection listeners hear only connects, each one getting a new ConnectionInfo.
                if (connected) {
                    for (ConnectionListener listener : connectionListeners) {
                        listener.onConnected(new ConnectionInfo(info.getType()));
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    public static void register(ConnectionListener listener) {
        // A listener is added only once, unlike with addListener.
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }
}
