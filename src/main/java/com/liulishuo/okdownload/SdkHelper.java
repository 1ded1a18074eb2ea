package com.liulishuo.okdownload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.drateno.analytics.session.SessionManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * The SDK's own small helpers: storage, network and monetization events.
 */
public class SdkHelper {

    /**
     * The size of a folder and everything in it, in whole megabytes. SessionManager clears its
     * cache folder when this passes 10: the disk cache itself holds up to 50,000,000 bytes, so
     * megabytes make 10 a ceiling well below that, where bytes or kilobytes would clear the
     * cache on almost every start.
     */
    public static long folderSizeMb(File folder) {
        // Integer division rounds down: 10,485,759 bytes gives 9, and 10,485,760 gives 10.
        return size(folder) / (1024 * 1024);
    }

    private static long size(File file) {
        // listFiles gives null for a plain file, and also for a folder it can't list; that entry's
        // own length is then counted.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /**
     * The text of the hidden file of that name in the external-storage root; "" when there is none.
     */
    public static String readStorageFile(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (!file.isFile()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The whole file is read into one buffer. A single read may return fewer bytes, and
            // only those are used.
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            // The bytes are decoded with the platform charset, and surrounding whitespace such as
            // a trailing newline is cut.
            return read > 0 ? new String(data, 0, read).trim() : "";
        } catch (Exception e) {
            // Any read error counts the same as no file.
            return "";
        }
    }

    /**
     * Whether the device has a connected network.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The connected network: 1 Wi-Fi, 2 mobile 4g, 3 other mobile, 0 none (as AdvertHelper's
     * error report names them).
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Everything that isn't Wi-Fi is treated as mobile, so ethernet also gives 3.
        return info.getSubtype() == android.telephony.TelephonyManager.NETWORK_TYPE_LTE ? 2 : 3;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Records a monetization event (a finished or closed ad) in the analytics session, with the ad
     * type beside the advert code and result.
     */
    public static void trackMonetized(String eventName, String advertCode, String result, String adType) {
        // Null values are kept as they are, since HashMap allows them.
        HashMap<String, Object> values = new HashMap<>();
        values.put("AdvertCode", advertCode);
        values.put("Result", result);
        values.put("AdType", adType);
        SessionManager.getInstance().trackEvent(eventName, values);
    }
}
