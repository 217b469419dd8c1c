/*
 * Defines the contract for storing, looking up and clearing bitmaps by string key, given either a
 * bitmap or a file.
 */
package com.lorbelix.ec.krcommon.helper.image;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 이미지를 보관하기 위한 인터페이스
 */
public interface ImageCache {
    void addBitmap(String key, Bitmap bitmap);
    void addBitmap(String key, File f);
    Bitmap getBitmap(String key);
    void clear();
}
