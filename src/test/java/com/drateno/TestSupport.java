package com.drateno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/**
 * Waits for work on background threads and the main looper, within a bound.
 */
public final class TestSupport {

    /** A connected Wi-Fi network, named as a device names it. */
    public static void onWifi(Context context) {
        onNetwork(context, ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    /** A connected mobile data network, named as a device names it. */
    public static void onMobile(Context context) {
        onNetwork(context, ConnectivityManager.TYPE_MOBILE, "MOBILE");
    }

    private static void onNetwork(Context context, int type, String name) {
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow leaves the type name unset. Setting mTypeName gives getTypeName the name a
        // device reports.
        ReflectionHelpers.setField(network, "mTypeName", name);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        await(what, 10, condition);
    }

    public static void await(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        // The multiplication is done as a long, so large second counts do not overflow an int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            // Robolectric runs posted main-thread work only when the looper is idled, so it is
            // idled before every check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so a condition met at the last turn
            // still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The sleep gives background threads time to make progress between checks.
            Thread.sleep(20);
        }
    }

    /** The first view of the type in the tree, depth first, or null. */
    public static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
