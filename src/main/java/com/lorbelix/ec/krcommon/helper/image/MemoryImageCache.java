/*
 * Holds bitmaps in memory in an Android LruCache, which evicts the least recently used entries
 * once its size limit is passed. Files are decoded into bitmaps before storing. Null bitmaps,
 * missing files and undecodable files are skipped without error.
 */
package com.lorbelix.ec.krcommon.helper.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * 메모리에 이미지를 보관하고 재활용하기 위한 객체
 * LruCache를 활용한다.
 */
public class MemoryImageCache implements ImageCache {
    private LruCache<String, Bitmap> m_lruCache;
    /**
     * Because sizeOf is not overridden, each entry counts as 1, so max is an entry count; for
     * example 20 keeps the 20 most recently used bitmaps.
     */
    public MemoryImageCache(int max) {
        m_lruCache = new LruCache<String, Bitmap>(max);
    }

    @Override
    public void addBitmap(String key, Bitmap bitmap) {
        // LruCache.put throws NullPointerException on a null value, so null is dropped here
        // instead.
        if(bitmap == null) {
            return;
        }

        m_lruCache.put(key, bitmap);
    }

    @Override
    public void addBitmap(String key, File f) {
        if(f == null || f.exists() == false) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        // LruCache does not accept null values
        if(bitmap == null) {
            return;
        }
        m_lruCache.put(key, bitmap);
    }

    @Override
    public Bitmap getBitmap(String key) {
        return m_lruCache.get(key);
    }

    @Override
    public void clear() {
        m_lruCache.evictAll();
    }
}
