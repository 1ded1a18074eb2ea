package com.liulishuo.okdownload;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

/**
 * The SDK's own small helpers, kept under this short name by its callers.
 */
public class b {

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
