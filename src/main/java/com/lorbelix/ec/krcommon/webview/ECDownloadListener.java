package com.lorbelix.ec.krcommon.webview;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

public class ECDownloadListener implements DownloadListener {

    private Context context;

    public ECDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(

            String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {

        // Every download URL goes to the debug log, query string included.
        Log.d("ECDownloadManager",url);		//Logging the download url

        // DownloadManager.Request accepts only http and https, so blob: and data: downloads are
        // left alone.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));//Creating a download request

        // The guessed name is used for both the notification title and the saved file name.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);//Getting the file name

        request.setDescription("Downloading File ....");	//Description of the Download Notification
        request.setTitle(fileName);	//Title of the Download Notification
        request.setMimeType(mimetype);//Setting the mime type of the file

        //Setting the Allowed Network Types for the download
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI| DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//Visibility of the download Notification
        // The file is saved in the shared Downloads folder, which can need storage permission on
        // older Android versions.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName);//Setting the file to the public downloads folder

        // The context must be able to return the download service; the toast below also needs a
        // context that can show UI.
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);//Getting the system download service
        dm.enqueue(request);//Enqueuing the request to the download manager
        Toast.makeText(context, "Downloading File ...", Toast.LENGTH_LONG).show();
    }
}
