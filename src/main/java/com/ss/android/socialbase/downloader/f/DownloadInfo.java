package com.ss.android.socialbase.downloader.f;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.socialbase.downloader.downloader.DownloadFacade;

/**
 * One download: its url, the folder and file name it is saved under, its status and its bytes.
 * Its id comes from the url and the folder.
 */
public class DownloadInfo implements Parcelable {
    /**
     * TaskStore compares these as text, so changing a number changes the text callers must pass. A
     * new info starts at STATUS_NONE, the int default.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_SUCCEEDED = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_CANCELED = 5;

    private final String url;
    private final String savePath;
    private final String name;
    /**
     * Volatile: each read and write is seen across threads, but a read followed by a write is not
     * atomic.
     */
    private volatile int status;
    private volatile long curBytes;
    private volatile long totalBytes;

    public DownloadInfo(String url, String savePath, String name) {
        this.url = url;
        this.savePath = savePath;
        this.name = name;
    }

    /**
     * Computed each time from url and savePath; name plays no part, so two files in one folder
     * from one url share an id.
     */
    public int getId() {
        return DownloadFacade.getDownloadId(url, savePath);
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /** Downloaded in one piece. */
    public int getChunkCount() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must match createFromParcel.
        out.writeString(url);
        out.writeString(savePath);
        out.writeString(name);
        out.writeInt(status);
        out.writeLong(curBytes);
        out.writeLong(totalBytes);
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so url, savePath and name are read in the
            // order written.
            DownloadInfo info = new DownloadInfo(in.readString(), in.readString(), in.readString());
            info.status = in.readInt();
            info.curBytes = in.readLong();
            info.totalBytes = in.readLong();
            return info;
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
