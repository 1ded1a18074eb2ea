package com.mintegral.msdk.base.common.directory;

import android.os.Environment;

import java.io.File;

/**
 * Where the SDK's folders are: under Mintegral/ on external storage.
 */
public final class DirectoryManager {

    public static String getDirectoryPath(DirectoryType type) {
        // Example: MINTEGRAL_700_APK gives <external storage>/Mintegral/mintegral_700_apk.
        return new File(Environment.getExternalStorageDirectory(), "Mintegral/" + type.name().toLowerCase()).getPath();
    }
}
