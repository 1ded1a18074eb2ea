package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.f.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloads this process knows, by id. A status asked for as text is the status number
 * (DownloadInfo.STATUS_*) written out.
 */
public class TaskStore {
    /**
     * ConcurrentHashMap: lookups and scans need no lock, and a scan may or may not see a change
     * made during it.
     */
    private final Map<Integer, DownloadInfo> infos = new ConcurrentHashMap<Integer, DownloadInfo>();

    public void addDownloadInfo(DownloadInfo info) {
        // A second info with the same id replaces the first.
        infos.put(info.getId(), info);
    }

    public DownloadInfo getDownloadInfo(int downloadId) {
        return infos.get(downloadId);
    }

    public void removeDownloadInfo(int downloadId) {
        infos.remove(downloadId);
    }

    public List<DownloadInfo> getInfosByName(String name) {
        List<DownloadInfo> found = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : infos.values()) {
            if (info.getName().equals(name)) {
                found.add(info);
            }
        }
        return found;
    }

    public List<DownloadInfo> getInfosByUrl(String url) {
        List<DownloadInfo> found = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : infos.values()) {
            if (info.getUrl().equals(url)) {
                found.add(info);
            }
        }
        return found;
    }

    public List<DownloadInfo> getInfosByStatus(String status) {
        List<DownloadInfo> found = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : infos.values()) {
            // Compared as text: "1" finds running downloads, "running" finds none.
            if (String.valueOf(info.getStatus()).equals(status)) {
                found.add(info);
            }
        }
        return found;
    }

    /** The bytes of each chunk of a download; one chunk each here. */
    public List getChunks(int downloadId) {
        DownloadInfo info = infos.get(downloadId);
        // Null for an unknown id; otherwise one element, the bytes so far, as
        // DownloadUtils.sumChunkBytes expects.
        return info == null ? null : Collections.singletonList(info.getCurBytes());
    }

    public boolean hasActiveTasks() {
        return !getInfosByStatus(String.valueOf(DownloadInfo.STATUS_RUNNING)).isEmpty();
    }

    /** Forgets a download that is over; a running one stays. */
    public void clearHistory(int downloadId) {
        DownloadInfo info = infos.get(downloadId);
        // An unknown id does nothing.
        if (info != null && info.getStatus() != DownloadInfo.STATUS_RUNNING) {
            infos.remove(downloadId);
        }
    }
}
