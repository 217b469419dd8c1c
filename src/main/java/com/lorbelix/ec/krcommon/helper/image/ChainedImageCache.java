/*
 * Fans every add and clear out to each cache in the list, in list order, and answers a lookup from
 * the first cache in that order that returns a non-null bitmap.
 */
package com.lorbelix.ec.krcommon.helper.image;

import android.graphics.Bitmap;

import java.io.File;
import java.util.List;

/**
 * Image Caching Chain
 */
public class ChainedImageCache implements ImageCache {
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list change the chain.
     */
    private List<ImageCache> m_chain;

    public ChainedImageCache(List<ImageCache> chain) {
        m_chain = chain;
    }

    @Override
    public void addBitmap(String key, Bitmap bitmap) {
        for(ImageCache cache : m_chain) {
            cache.addBitmap(key, bitmap);
        }
    }

    @Override
    public void addBitmap(String key, File f) {
        for(ImageCache cache : m_chain) {
            cache.addBitmap(key, f);
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        Bitmap result = null;

        // A hit in a later cache stops the search but is not copied back into earlier caches.
        for(ImageCache cache : m_chain) {
            result = cache.getBitmap(key);

            if(result != null) {
                break;
            }
        }

        return result;
    }

    @Override
    public void clear() {
        for(ImageCache cache : m_chain) {
            cache.clear();
        }
    }
}
