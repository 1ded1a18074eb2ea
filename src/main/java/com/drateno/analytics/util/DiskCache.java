/*
 * String cache on disk with one instance per cache directory and process. Writes run on background
 * threads, and reads check an optional timestamp header and delete entries that have outlived it.
 * put hands the value to a CacheWriteTask that calls writeBytes, get reads the key's file through
 * readBytes, and the CacheManager store handles the key-to-file mapping, bookkeeping, removal and
 * clearing.
 */
package com.drateno.analytics.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public final class DiskCache {
   private CacheManager store;
   /**
    * Keyed by the cache directory's absolute path plus the process id, so each process gets its
    * own instance for the same folder.
    */
   private static Map<String, DiskCache> instances = new HashMap<>();

   public static DiskCache getInstance(Context context) {
      File cacheDir = new File(context.getApplicationContext().getCacheDir(), "Yodo1Cache");
      // Passed to the store as its limits: a size of 50,000,000 and, with Integer.MAX_VALUE, no
      // practical cap on the count.
      int maxCount = Integer.MAX_VALUE;
      long maxSize = 50000000L;
      DiskCache cache;
      if((cache = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix())) == null) {
         cache = new DiskCache(cacheDir, maxSize, maxCount);
         instances.put(cacheDir.getAbsolutePath() + getProcessSuffix(), cache);
      }

      return cache;
   }

   private static String getProcessSuffix() {
      return "_" + android.os.Process.myPid();
   }

   private DiskCache(File cacheDir, long maxSize, int maxCount) {
      if(!cacheDir.exists()) {
         cacheDir.mkdirs();
      }

      this.store = new CacheManager(this, cacheDir, maxSize, maxCount);
   }

   public final void put(String key, String value) {
      // Null or empty keys and values are only logged, never written; otherwise put returns before
      // the file has been written.
      if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
         Thread writeThread = new Thread(new CacheWriteTask(this, value, key));
         writeThread.start();
      } else {
         Logger.logDebug("数据缓存失败  key： " + key + "   value : " + value);
      }
   }

   public final String get(String key) {
      byte[] data = this.readBytes(key);
      // A missing, expired, unreadable or empty entry gives null in every case.
      if(data != null && data.length != 0) {
         String text = new String(data);
         return text;
      } else {
         return null;
      }
   }

   public final void writeBytes(String key, byte[] data) {
      File file = this.store.fileForKey(key);
      FileOutputStream stream = null;

      try {
         stream = new FileOutputStream(file);
         stream.write(data);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(stream != null) {
            try {
               stream.flush();
               stream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         // This sits in finally, so the file is handed to the store even when opening or writing
         // it failed.
         CacheManager.put(this.store, file);

      }

   }

   private byte[] readBytes(String key) {
      RandomAccessFile file = null;
      boolean expired = false;
      byte[] result = null;

      try {
         File source = this.store.touch(key);
         if(!source.exists()) {
            return null;
         }

         file = new RandomAccessFile(source, "r");
         byte[] data = new byte[(int)file.length()];
         file.read(data);
         if(CacheFormat.isExpired(data)) {
            expired = true;
         } else {
            result = CacheFormat.stripTimestamp(data);
         }
      } catch (Exception e) {
         // Any failure gives null, including a header whose times do not parse as numbers.
         e.printStackTrace();
         result = null;
      } finally {
         if(file != null) {
            try {
               file.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

      // expired entries are deleted once the file is closed
      if(expired) {
         this.remove(key);
         return null;
      }

      return result;
   }

   public final boolean remove(String key) {
      boolean removed = CacheManager.remove(this.store, key);
      return removed;
   }

   public final void clear() {
      CacheManager.clear(this.store);
   }
}
