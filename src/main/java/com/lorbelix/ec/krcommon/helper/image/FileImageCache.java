/*
 * Stores bitmaps as files in a FileCache, one file per key, so they can be read back after the
 * process ends. A Bitmap is compressed to PNG in memory before storing, while a File is copied
 * byte for byte. Both go through store, which logs IO errors and swallows them, so adding never
 * throws. getBitmap decodes the stored file again on each call.
 */
package com.lorbelix.ec.krcommon.helper.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorbelix.ec.krcommon.helper.file.FileCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 파일 캐시에 이미지를 PNG로 보관하는 객체, so the image outlives the process.
 */
public class FileImageCache implements ImageCache {

    private static final String tag = "FileImageCache";

    private final FileCache m_fileCache;

    public FileImageCache(FileCache fileCache) {
        m_fileCache = fileCache;
    }

    @Override
    public void addBitmap(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the bytes. The whole
        // encoded image is held in memory before it is written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        store(key, new ByteArrayInputStream(out.toByteArray()));
    }

    @Override
    public void addBitmap(String key, File f) {
        if (f == null || !f.exists()) {
            return;
        }
        // The file's bytes are copied as they are, not re-encoded, so the stored file keeps the
        // source's format.
        try (InputStream in = new FileInputStream(f)) {
            store(key, in);
        } catch (IOException e) {
            Log.w(tag, "addBitmap " + key, e);
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        File f = m_fileCache.get(key);
        // Null when no file is stored under key; BitmapFactory.decodeFile also returns null when
        // the file can't be decoded.
        return f == null ? null : BitmapFactory.decodeFile(f.getAbsolutePath());
    }

    @Override
    public void clear() {
        m_fileCache.clear();
    }

    /**
     * Failures from FileCache.put, including a failed rename, are only logged, so the caller can't
     * tell a stored image from one that was not kept.
     */
    private void store(String key, InputStream in) {
        try {
            m_fileCache.put(key, in);
        } catch (IOException e) {
            Log.w(tag, "store " + key, e);
        }
    }
}
