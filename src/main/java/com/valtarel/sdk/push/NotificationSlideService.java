/*
 * Runs as a foreground service driven by intents. ACTION_START records the push extras and image
 * list, reports the push through PushReceiver, posts a base notification and shows the first
 * slide. ACTION_NEXT advances the shared frameIndex, and any other action stops the service.
 * onDestroy cancels pending downloads and clears the state. Images load through the service's own
 * Volley queue and are kept in bitmapCache by URL, so revisiting a slide redraws it without a
 * download.
 */
package com.valtarel.sdk.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valtarel.sdk.R;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.QueueManager;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.NotificationHelper;
import com.valtarel.sdk.view.BitmapImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a notification with the images of the message's list ("img" in its contents) as slides:
 * the next button moves to the following image, the close button and swiping end the service.
 * NotificationAnimatedService is its animated twin.
 */
public class NotificationSlideService extends BasePushService {

    /**
     * Shared by startForeground and every later notify, so each slide replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 235;

    /**
     * Downloaded bitmaps keyed by URL, kept for the life of this service instance and cleared in
     * onDestroy.
     */
    private final HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    private final List<String> imageUrls = new ArrayList<>();
    private RequestQueue requestQueue;
    private Bundle pushBundle;
    private boolean hasThumbnail;
    /**
     * Set only after a start with a non-empty image list. It gates ACTION_NEXT and makes image
     * responses that arrive after onDestroy get dropped.
     */
    private boolean serviceStarted;
    /**
     * Index of the slide currently wanted; a download that finishes for another index is cached
     * but not drawn.
     */
    private int frameIndex;

    @Override
    public void onCreate() {
        super.onCreate();
        requestQueue = QueueManager.getInstance().getNewRequestQueue(2);
        requestQueue.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending image request so no callback redraws the notification after the
        // service ends.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        bitmapCache.clear();
        serviceStarted = false;
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        // Without an action or extras there is nothing to show, so the service ends at once.
        if (TextUtils.isEmpty(action) || intent.getExtras() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        if ("NotificationSlideService.ACTION_START".equals(action)) {
            // A second slide push while one is shown ends this one and goes the receiver path
            // again, which starts the service anew for it.
            if (serviceStarted) {
                stopSelf();
                forwardToReceiver(getApplicationContext(), intent.getExtras());
                return START_NOT_STICKY;
            }
            pushBundle = intent.getExtras();
            hasThumbnail = intent.getBooleanExtra("EXTRA_KEY_HAS_THUMBNAIL", false);
            List<String> urls = new PushMsg(pushBundle).getImageUrlList();
            // A push without images stops here before serviceStarted is set, so later next intents
            // fall through to the stop branch.
            if (urls == null || urls.isEmpty()) {
                stopSelf();
                return START_NOT_STICKY;
            }
            imageUrls.clear();
            imageUrls.addAll(urls);
            serviceStarted = true;
            new PushReceiver().onPushReceived(getApplicationContext(), pushBundle);

            NotificationCompat.Builder builder = NotificationHelper.getInstance().createBaseBuilder(getApplicationContext(), pushBundle, true);
            builder.setOnlyAlertOnce(true);
            // startForeground needs a notification at once, before any image has loaded; the first
            // slide then reposts under the same id.
            startForeground(NOTIFICATION_ID, builder.build());
            showSlide(0);
        } else if ("NotificationSlideService.ACTION_NEXT".equals(action) && serviceStarted) {
            // Wraps to the first image after the last; for example, with 3 images, index 2 moves
            // to 0.
            showSlide((frameIndex + 1) % imageUrls.size());
        } else {
            // ACTION_STOP, ACTION_DELETE and any other action end the slides
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void showSlide(final int index) {
        frameIndex = index;
        final String url = imageUrls.get(index);
        // A slide seen before redraws at once without a request.
        if (bitmapCache.containsKey(url)) {
            updateNotification(bitmapCache.get(url));
            return;
        }
        // Each call gets a new, empty BitmapImageCache, so only bitmapCache carries images from
        // one slide to the next.
        new ImageLoader(requestQueue, new BitmapImageCache()).get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CLog.e("onErrorResponse:" + APIManager.getInstance(getApplicationContext()).getVolleyErrorMessage(error));
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley can call back at once with an empty container while the download runs,
                // and serviceStarted is false after onDestroy, so both cases are skipped.
                if (response == null || response.getBitmap() == null || !serviceStarted) {
                    return;
                }
                bitmapCache.put(url, response.getBitmap());
                // The user may have pressed next while this image loaded, so the image is drawn
                // only if its slide is still the one wanted.
                if (frameIndex == index) {
                    updateNotification(response.getBitmap());
                }
            }
        });
    }

    /**
     * The extras of the current push travel with each action, and FLAG_UPDATE_CURRENT refreshes
     * them on a PendingIntent that already exists; distinct request codes keep the three intents
     * apart.
     */
    private PendingIntent serviceIntent(int requestCode, String action) {
        Intent intent = new Intent(getApplicationContext(), NotificationSlideService.class);
        intent.putExtras(pushBundle);
        intent.setAction(action);
        return PendingIntent.getService(getApplicationContext(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void updateNotification(Bitmap bitmap) {
        Context context = getApplicationContext();
        NotificationHelper helper = NotificationHelper.getInstance();
        PushMsg pushMsg = new PushMsg(pushBundle);
        // The big-picture builder supplies the base notification, and the custom view set below
        // replaces its expanded form.
        NotificationCompat.Builder builder = helper.buildBigPictureNotification(context, pushBundle, bitmap, hasThumbnail);

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_animated_expanded);
        helper.bindNotificationViewsFull(context, contentView, pushMsg, helper.getSmallIconRes(context),
                helper.getLargeIconBitmap(context, bitmap, hasThumbnail), false, helper.getNotificationColor(context, false), 0, 0, 0, true);
        helper.setExpandedImagePadding(context, contentView);
        helper.bindBigPicture(context, contentView, bitmap);

        // the pause button of the shared layout serves as the next button here
        contentView.setImageViewResource(R.id.notification_imageview_pause, android.R.drawable.ic_media_next);
        contentView.setOnClickPendingIntent(R.id.notification_relativelayout_pause, serviceIntent(5, "NotificationSlideService.ACTION_NEXT"));
        contentView.setOnClickPendingIntent(R.id.notification_relativelayout_close, serviceIntent(6, "NotificationSlideService.ACTION_STOP"));
        // Swiping the notification away sends ACTION_DELETE, which onStartCommand handles the same
        // way as stop.
        builder.setDeleteIntent(serviceIntent(7, "NotificationSlideService.ACTION_DELETE"));
        builder.setCustomBigContentView(contentView);
        builder.setOnlyAlertOnce(true);

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }
}
