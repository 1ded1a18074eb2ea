/*
 * Background task that scans the cache directory once and records each file's last-modified time.
 * It also sums the file sizes and counts into the shared CacheManager counters.
 */
package com.drateno.analytics.util;

import java.io.File;

final class CacheInitTask implements Runnable {
	
    private CacheManager cache;

    CacheInitTask(CacheManager cache) {
		this.cache = cache;
	}

	@Override
    public final void run() {
        int size = 0;
        int count = 0;
        File[] files;
        // listFiles returns null when the directory is missing or unreadable, and the counters
        // then keep their initial zero.
        if ((files = cache.directory.listFiles()) != null) {
            for (File file : files) {
                size += CacheManager.calculateSize(cache, file);
                count += 1;
                cache.timestamps.put(file, file.lastModified());
            }

            cache.totalSize.set(size);
            cache.fileCount.set(count);
        }
    }
}
