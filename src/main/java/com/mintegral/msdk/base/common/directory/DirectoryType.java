package com.mintegral.msdk.base.common.directory;

/**
 * The SDK's folders on external storage.
 */
public enum DirectoryType {
    /**
     * The lowercased name is the folder name under Mintegral/.
     */
    MINTEGRAL_700_APK
}
