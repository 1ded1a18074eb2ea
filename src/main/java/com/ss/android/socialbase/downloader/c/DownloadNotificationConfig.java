package com.ss.android.socialbase.downloader.c;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a download's notification is shown; the engine keeps it with the task.
 */
public class DownloadNotificationConfig implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, and createFromParcel reads nothing, so a config that crosses the binder
     * arrives as a new default one.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    public static final Creator<DownloadNotificationConfig> CREATOR = new Creator<DownloadNotificationConfig>() {
        @Override
        public DownloadNotificationConfig createFromParcel(Parcel in) {
            return new DownloadNotificationConfig();
        }

        @Override
        public DownloadNotificationConfig[] newArray(int size) {
            return new DownloadNotificationConfig[size];
        }
    };
}
