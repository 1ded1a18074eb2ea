package com.liulishuo.okdownload;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

/**
 * The SDK's own small helpers, kept under this short name by its callers.
 */
public class b {

    /**
     * The size of a folder and everything in it, in whole megabytes. SessionManager clears its
     * cache folder when this passes 10: the disk cache itself holds up to 50,000,000 bytes, so
     * megabytes make 10 a ceiling well below that, where bytes or kilobytes would clear the
     * cache on almost every start.
     */
    public static long a(File folder) {
        return size(folder) / (1024 * 1024);
    }

    private static long size(File file) {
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
    public static String a(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (!file.isFile()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            return read > 0 ? new String(data, 0, read).trim() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
