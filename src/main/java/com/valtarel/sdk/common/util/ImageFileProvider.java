/*
 * Extends FileProvider so that an IllegalArgumentException from attachInfo is logged through
 * CLog.w rather than propagating to the caller.
 */
package com.valtarel.sdk.common.util;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

public class ImageFileProvider extends FileProvider {

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        try {
            super.attachInfo(context, info);
        } catch (IllegalArgumentException e) {
            CLog.w(e.toString());
        }
    }

}
