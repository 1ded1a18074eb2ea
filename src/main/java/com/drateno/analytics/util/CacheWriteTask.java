/*
 * Runnable that DiskCache.put starts on a new thread. It encodes the value with the default
 * charset and writes it through writeBytes. The constructor takes the value before the key.
 */
package com.drateno.analytics.util;

final class CacheWriteTask implements Runnable {
   private DiskCache cache;
   private String value;
   private String key;

   CacheWriteTask(DiskCache cache, String value, String key) {
      this.cache = cache;
      this.value = value;
      this.key = key;
   }

   @Override
   public final void run() {
      byte[] data = this.value.getBytes();
      this.cache.writeBytes(this.key, data);
   }
}
