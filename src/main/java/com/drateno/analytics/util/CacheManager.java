/*
 * Tracks the files in one cache directory against a byte limit and a file-count limit, and evicts
 * the file with the oldest recorded timestamp first. The constructor starts a CacheInitTask thread
 * that fills timestamps, totalSize and fileCount from disk, so the counters can read zero until
 * that scan finishes. put reads file.length(), so a file should already hold its content when it
 * is recorded; touch refreshes a file's timestamp so it counts as recently used. The init thread
 * and callers share the synchronized timestamps map and the atomic counters.
 */
package com.drateno.analytics.util;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 磁盘缓存
 */
public final class CacheManager {
	
    /**
     * Sum of the tracked file sizes in bytes. Eviction and remove lower it, and put raises it.
     */
    final AtomicLong totalSize;
    final AtomicInteger fileCount;
    final long maxSize;
    final int maxCount;
    /**
     * Last-use time for each file; eviction picks the smallest value.
     */
    final Map<File, Long> timestamps;
    protected File directory;
    private DiskCache owner;
    
    CacheManager(DiskCache owner, File directory, long maxSize, int maxCount) {
    	
    	this.owner = owner;
    	
    	this.timestamps = Collections.synchronizedMap(new HashMap<File, Long>());
    	this.directory = directory;
    	this.maxSize = maxSize;
    	this.maxCount = maxCount;
    	
    	totalSize = new AtomicLong();
        fileCount = new AtomicInteger();
        
        // 起个新线程
        new Thread(new CacheInitTask(this)).start();
	}
    
    /**
     * Updates the timestamp of the file named by key and returns that file.
     */
    final File touch(String key) {
        // The file's modification time is set along with the map, so the on-disk order matches the
        // lastModified values that CacheInitTask reads back.
        File file = fileForKey(key);
        Long now = System.currentTimeMillis();
        // Update fs timestamp
        file.setLastModified(now);
        // Add to our map
        timestamps.put(file, now);
        return file;
    }

    final File fileForKey(String key) {
        // Files are named by the key's decimal hashCode, so keys with equal hash codes share one
        // file; for example, a key whose hashCode is -42 maps to a file named -42.
        return new File(directory, String.valueOf(key.hashCode()));
    }

    /**
     * Removes the oldest entry from the cache, returns how much space was freed.
     */
    final long evictOldest() {
        long oldest = 0;
        File eldestFile = null;
        // An empty map frees nothing and returns 0.
        if (timestamps.isEmpty()) {
            return 0;
        }
        // Remove LRU entry
        Set<Entry<File, Long>> entries = timestamps.entrySet();
        // Iterate the synchronized map while holding its lock
        synchronized (timestamps) {
            // A linear scan for the minimum timestamp. On ties the first entry in iteration order
            // is kept; for example, values 300, 100, 100 select the first file holding 100.
            for (Entry<File, Long> entry : entries) {
                if (eldestFile == null) {
                	eldestFile = entry.getKey();
                	oldest = entry.getValue();
                } else {
                    Long thisTime = entry.getValue();
                    if (thisTime < oldest) {
                    	oldest = thisTime;
                    	eldestFile = entry.getKey();
                    }
                }
            }
        }
        // The length is read before deletion because a deleted file reports length 0. The freed
        // size goes back to the caller, since this method changes neither counter.
        long size = eldestFile.length();
        eldestFile.delete();
        timestamps.remove(eldestFile);
        return size;
    }

    /**
     * 记录新写入的文件, 超出数量或大小上限时先淘汰最旧的文件
     */
    static void put(CacheManager cache, File file) {
        // The count limit is checked first: it evicts while one more file would exceed maxCount,
        // lowering fileCount each time. For example, maxCount 100 with fileCount 100 evicts once
        // to 99, and the increment below brings it back to 100.
        int curCount = cache.fileCount.get();
        while (curCount + 1 > cache.maxCount) {
            long freed = cache.evictOldest();
            cache.totalSize.addAndGet(-freed);
            curCount = cache.fileCount.addAndGet(-1);
        }
        cache.fileCount.addAndGet(1);

        // The size limit is checked next: it evicts the oldest files until the new file fits under
        // maxSize or none are left. For example, maxSize 1000, total 900 and a new 300-byte file
        // evict until the total is at most 700.
        long valueSize = file.length();
        long curSize = cache.totalSize.get();
        while (curSize + valueSize > cache.maxSize && !cache.timestamps.isEmpty()) {
            long freed = cache.evictOldest();
            curSize = cache.totalSize.addAndGet(-freed);
        }
        cache.totalSize.addAndGet(valueSize);

        // The new file gets the current time, so it is the last candidate for eviction.
        Long now = System.currentTimeMillis();
        file.setLastModified(now);
        cache.timestamps.put(file, now);
    }

    static boolean remove(CacheManager cache, String key) {
        // Counters change only when the file was tracked, but the file is deleted either way. Its
        // length is read before that delete, and the result reports whether deletion succeeded.
        File file = cache.fileForKey(key);
        if (cache.timestamps.remove(file) != null) {
            cache.fileCount.addAndGet(-1);
            cache.totalSize.addAndGet(-file.length());
        }
        return file.delete();
    }

    static void clear(CacheManager cache) {
        // Empties the map and the byte total, then deletes every file listed in the directory.
        cache.timestamps.clear();
        cache.totalSize.set(0L);
        File[] files = cache.directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    static long calculateSize(CacheManager cache, File file) {
        // Size of a single file in bytes, used by the initial scan; the cache argument is not
        // read.
        return file.length();
    }
}
