/*
 * A dialog button listener that answers a pending SSL error by calling proceed, so WebView keeps
 * loading the page despite the certificate error, whichever button it is attached to.
 */
package com.lorbelix.ec.krcommon.webview;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
    final ECWebViewClient webViewClient;
    final SslErrorHandler handler;

    SslProceedListener(final ECWebViewClient client, final SslErrorHandler handler) {
        this.webViewClient = client;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }
}
