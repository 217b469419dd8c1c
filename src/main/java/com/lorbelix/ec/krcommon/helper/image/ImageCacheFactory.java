package com.lorbelix.ec.krcommon.helper.image;

import com.lorbelix.ec.krcommon.helper.file.FileCacheFactory;
import com.lorbelix.ec.krcommon.helper.file.FileCacheNotFoundException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 이름별 이미지 캐시를 생성하고 보관하는 singleton 팩토리
 */
public class ImageCacheFactory {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ImageCacheFactory m_instance = new ImageCacheFactory();

    /**
     * Bitmaps kept in memory in front of each file cache.
     */
    private static final int MEMORY_CACHE_COUNT = 5;

    private final Map<String, ImageCache> m_caches = new HashMap<String, ImageCache>();

    public static ImageCacheFactory getInstance() {
        return m_instance;
    }

    /**
     * Makes a memory cache in front of the file cache of the same name, which
     * FileCacheFactory must have created.
     */
    public synchronized ImageCache createFileCache(String name)
            throws FileCacheNotFoundException, ImageCacheAleadyExistException {
        // Checked before the file cache lookup, so a repeated name throws this even when its file
        // cache is missing.
        if (m_caches.containsKey(name)) {
            throw new ImageCacheAleadyExistException("ImageCache[" + name + "] already exists");
        }
        // FileCacheFactory.initialize must have run, since getInstance returns null until then.
        // The memory cache is listed before the file cache.
        ImageCache cache = new ChainedImageCache(Arrays.<ImageCache>asList(
                new MemoryImageCache(MEMORY_CACHE_COUNT),
                new FileImageCache(FileCacheFactory.getInstance().get(name))));
        m_caches.put(name, cache);
        return cache;
    }

    /**
     * Only names passed to createFileCache are found here.
     */
    public synchronized ImageCache get(String name) throws ImageCacheNotFoundException {
        ImageCache cache = m_caches.get(name);
        if (cache == null) {
            throw new ImageCacheNotFoundException("ImageCache[" + name + "] not found");
        }
        return cache;
    }
}
