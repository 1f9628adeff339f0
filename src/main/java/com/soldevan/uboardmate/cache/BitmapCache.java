/*
 * Caches bitmaps by file path at two levels: an in-memory LRU sized by bitmap bytes and, when it
 * can be opened, a disk LRU that holds PNG data. getBitmap looks in memory first, then falls back
 * to decoding the disk entry scaled to the screen. saveToDisk writes PNG bytes to disk, then
 * copies the read-back bitmap into memory. getInstance creates one shared instance lazily, and
 * clearInstance drops it, so the next getInstance call builds fresh caches.
 */
package com.soldevan.uboardmate.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.soldevan.util.AppContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapCache {

    private static BitmapCache instance;

    private LruCache<String, Bitmap> memoryCache;
    private DiskLruCache diskCache;

    public BitmapCache() {
        CacheConfig cacheConfig = new CacheConfig();
        initCaches(cacheConfig);
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }

    public void clearInstance() {
        BitmapCache.instance = null;
    }

    private void initCaches(final CacheConfig config) {

        // sizeOf counts bytes, so the limit from CacheConfig is a byte budget; with a 256 MB heap
        // that is 32 MB of pixels.
        memoryCache = new LruCache<String, Bitmap>(config.getCacheSize()) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        try {
            File cacheDir = BitmapUtil.getCacheDir(AppContext.getApp());
            if(!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // If opening fails, diskCache stays null, and later disk calls are skipped.
            diskCache = DiskLruCache.open(cacheDir, BitmapUtil.getVersionCode(AppContext.getApp()), 1, config.getDiskCacheSize());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void putMemory(String filePath, Bitmap bitmap) {
        if ((bitmap == null) || bitmap.isRecycled()) {
            return;
        }
        // An existing entry for the key is kept, not replaced, so a newer bitmap under the same
        // path does not reach memory here.
        if (memoryCache.get(filePath) == null) {
            memoryCache.put(filePath, bitmap);
        }
    }

    public void saveToDisk(String filepath, Bitmap bitmap) {
        if (diskCache == null) {
            putMemory(filepath, bitmap);
            return;
        }
        try {
            // Any old entry is removed first. If edit returns null because another edit of the key
            // is open, nothing is written, but the journal is still flushed.
            if (diskCache.get(filepath) != null) {
                diskCache.remove(filepath);
            }
            DiskLruCache.Editor editor = diskCache.edit(filepath);
            if (editor != null) {
                OutputStream os = editor.newOutputStream(0);
                // Commit only when every PNG byte was copied; otherwise abort discards the partial
                // write.
                if (this.writeBitmap(bitmap, os)) {
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
            diskCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

            // Reading back through getBitmap returns a memory hit if one exists, otherwise the
            // freshly written disk entry scaled to the screen.
            Bitmap b = getBitmap(filepath);
            if(b != null)
                putMemory(filepath, b);
    }

    private boolean writeBitmap(Bitmap btm, OutputStream os) {
        InputStream is = null;
        OutputStream bos = null;
        try {
        is = new BufferedInputStream(BitmapUtil.toPngStream(btm), 8 * 1024);
        // Closing bos in the finally block also closes the editor's stream os.
        bos = new BufferedOutputStream(os, 8 * 1024);

        int data;
        while ((data = is.read()) != -1) {
            bos.write(data);
        }

        return true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (is != null) {
                    is.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public Bitmap getBitmap(String file) {
        Bitmap bitmap = memoryCache.get(file);
        // A disk hit is decoded but not added to memory here; the memory copy is made by
        // saveToDisk.
        if (bitmap == null && diskCache != null) {
            try {
                DiskLruCache.Snapshot snapshot = diskCache.get(file);
                if (snapshot != null) {
                    // The snapshot is closed after decoding.
                    InputStream is = snapshot.getInputStream(0);
                    bitmap = BitmapUtil.decodeScaled(is, AppContext.getApp());
                    snapshot.close();

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

}
