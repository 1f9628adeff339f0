/*
 * Supplies cache limits: one eighth of the VM's maximum heap, in bytes, for memory, and a fixed 30
 * MiB for disk.
 */
package com.soldevan.uboardmate.cache;

public class CacheConfig {
    private final static int maxMemory = (int) Runtime.getRuntime().maxMemory();
    private final static int cacheSize = maxMemory / 8;

    public int getCacheSize() {
        return cacheSize;
    }

    public long getDiskCacheSize() {
        return 30 * 1024 * 1024;
    }
}
