/*
 * A dialog button listener that answers a pending SSL error by cancelling it, so the page with the
 * failing certificate is not loaded, whichever button it is attached to.
 */
package com.lorbelix.ec.krcommon.webview;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {
    final ECWebViewClient webViewClient;
    final SslErrorHandler handler;

    SslCancelListener(final ECWebViewClient client, final SslErrorHandler handler) {
        this.webViewClient = client;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
