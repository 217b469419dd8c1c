/*
 * Keeps one FileCache per name, each in its own folder under the app's cache directory, behind a
 * single factory instance. getInstance returns null until initialize has run, so initialize must
 * come first. create makes and registers a cache and refuses a name already used; get hands back
 * only caches that create registered. create and get both lock the instance, which guards the map
 * between them.
 */
package com.lorbelix.ec.krcommon.helper.file;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 이름별 파일 캐시를 생성하고 보관하는 singleton 팩토리 (앱 캐시 디렉토리 아래에 이름별 폴더)
 */
public class FileCacheFactory {

    private static FileCacheFactory m_instance;

    private final File m_cacheDir;
    private final Map<String, FileCache> m_caches = new HashMap<String, FileCache>();

    private FileCacheFactory(Context context) {
        m_cacheDir = context.getCacheDir();
    }

    /**
     * Only the first call creates the factory; later calls keep the caches already made.
     */
    public static synchronized void initialize(Context context) {
        if (m_instance == null) {
            m_instance = new FileCacheFactory(context);
        }
    }

    /**
     * Null until initialize has run; ImageCacheFactory.createFileCache calls get on this result.
     */
    public static FileCacheFactory getInstance() {
        return m_instance;
    }

    public synchronized FileCache create(String name, int maxKbSize) throws FileCacheAleadyExistException {
        if (m_caches.containsKey(name)) {
            throw new FileCacheAleadyExistException("FileCache[" + name + "] already exists");
        }
        // The folder is named after the cache, so the name "thumb" gives thumb under the cache
        // directory. FileCache's constructor creates the folder and turns maxKbSize into bytes
        // (500 gives 512000).
        FileCache cache = new FileCache(new File(m_cacheDir, name), maxKbSize);
        m_caches.put(name, cache);
        return cache;
    }

    public synchronized FileCache get(String name) throws FileCacheNotFoundException {
        FileCache cache = m_caches.get(name);
        if (cache == null) {
            throw new FileCacheNotFoundException("FileCache[" + name + "] not found");
        }
        return cache;
    }
}
