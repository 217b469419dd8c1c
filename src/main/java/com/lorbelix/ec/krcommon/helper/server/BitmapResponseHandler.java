/*
 * Adds to the status handler a bitmap slot that the client fills before calling done(), and a
 * helper that returns a filtered copy scaled to a given size.
 */
package com.lorbelix.ec.krcommon.helper.server;

/**
 * 서버에 이미지를 요청하기 위한 응답 핸들러
 */
public abstract class BitmapResponseHandler extends HTTPResponseHandler {
    private android.graphics.Bitmap bitmapObject;

    public void setBitmapResult(android.graphics.Bitmap bitmap) {
        this.bitmapObject = bitmap;
    }

    public android.graphics.Bitmap getBitmapResult() {
        return bitmapObject;
    }

    /**
     * Needs a non-null bitmap and positive width and height, or createScaledBitmap throws.
     */
    public android.graphics.Bitmap getResizedBitmapResult(int width, int height) {
        return android.graphics.Bitmap.createScaledBitmap(bitmapObject, width, height, true);
    }
}
