/*
 * Shows an animated image push as a foreground notification. ACTION_START builds the frame list
 * from the push contents and passes the push to PushReceiver. It then draws the first frame,
 * loading it through Volley when it isn't cached, and preloads the remaining frames into
 * bitmapCache. The notification's pause/play button sends ACTION_PAUSE_OR_START back to the
 * service, which starts AnimateThread. That thread steps frameIndex over the cached frames and
 * posts commands to UpdateHandler, which redraws the notification until the sequence wraps to
 * index 0. Close, swipe-away and any other action stop the service, and onDestroy then interrupts
 * the thread and releases the queue, cache and bundle.
 */
package com.valtarel.sdk.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valtarel.sdk.R;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.QueueManager;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.BitmapColorAnalyzer;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.NotificationHelper;
import com.valtarel.sdk.view.BitmapImageCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAnimatedService extends BasePushService {

    /**
     * Static, so it is shared by every instance; set in onCreate and set to null in onDestroy.
     */
    private static UpdateHandler updateHandler;
    private AnimateThread animateThread;
    /**
     * Maps a frame URL to its loaded Bitmap. Because it is keyed by URL, the first image, which is
     * listed twice, takes one entry.
     */
    private HashMap bitmapCache;
    /**
     * Frame URLs in playback order; index 0 repeats the first image.
     */
    private List imageUrls;
    private RequestQueue requestQueue;



    /**
     * Extras of the push being shown. updateNotification writes "darkModeOn" into it at every
     * draw.
     */
    private Bundle pushBundle;

    /**
     * True while frames are advancing; updateNotification reads it to decide whether the pause
     * button is shown.
     */
    private boolean playing;
    private boolean pauseButtonVisible;

    /**
     * Written by the animate thread and read on the handler and service side to pick the frame to
     * draw.
     */
    private int frameIndex;

    private final long defaultFrameDelay = 1000;
    /**
     * Milliseconds between frames, never below 250; see parseFrameDelay.
     */
    private long frameDelay;
    /**
     * Taken from each start intent and passed to the notification builders and to the large-icon
     * choice.
     */
    private boolean hasThumbnail = false;

    /**
     * Set once an ACTION_START has been handled, and cleared only in onDestroy.
     */
    private boolean serviceStarted = false;

    /**
     * Registered only on API 28; see registerDarkModeCallback.
     */
    private ComponentCallbacks configurationCallbacks;

    class AnimateThread extends Thread {

        private UpdateHandler handler;

        public AnimateThread(UpdateHandler updateHandler) {
            this.handler = updateHandler;
        }

        /**
         * Each pass moves to the next frame, skipping frames whose bitmap isn't cached yet. It
         * posts command 1 to draw that frame and then sleeps frameDelay. Reaching index 0 means
         * the sequence has wrapped: the thread clears playing, posts command 3 to redraw frame 0
         * with the pause button, and ends. An interrupt during the sleep ends the loop through the
         * catch, which posts command 4.
         */
        @Override
        public void run() {
            super.run();
            try {
                // Checks the service's current thread field, so once stopAnimation sets it to null
                // this loop exits at its next check.
                while (animateThread != null && !animateThread.isInterrupted()) {
                    frameIndex = nextFrameIndex();
                    String url = (String) imageUrls.get(frameIndex);
                    if (getCachedBitmap(url) == null) {
                        // Keeps stepping until it reaches a cached frame. The first URL is cached
                        // when the first frame is shown, so the search stops at index 0 at the
                        // latest after wrapping.
                        do {
                            frameIndex = nextFrameIndex();
                            url = (String) imageUrls.get(frameIndex);
                        } while (getCachedBitmap(url) == null);
                    }
                    // With frames [A, A, B, C] and a start at 0, the thread draws 1 (A), 2 (B), 3
                    // (C), then wraps to 0 and stops, leaving A shown.
                    if (frameIndex == 0) {
                        playing = false;
                        sendCommand(handler, 3);
                        // break leaves the loop directly, so no command 4 is sent on this path.
                        interrupt();
                        break;
                    }
                    sendCommand(this.handler, 1);
                    Thread.sleep(frameDelay);
                }
            } catch (InterruptedException e) {
                CLog.i("animateThread is stopped");
                // Command 4 makes the handler clear playing and request any frames still missing.
                sendCommand(this.handler, 4);
            }
        }
    }

    /**
     * Created on the main thread in onCreate, so its messages are handled on the main looper.
     * Drawing therefore never happens on the animate thread.
     */
    class UpdateHandler extends Handler {

        private final WeakReference serviceRef;

        public UpdateHandler(NotificationAnimatedService service) {
            serviceRef = new WeakReference(service);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            NotificationAnimatedService service = (NotificationAnimatedService) serviceRef.get();
            // After onDestroy sets these to null, any message still queued stops here.
            if (service == null || imageUrls == null || bitmapCache == null) {
                return;
            }

            // The frame drawn is the one at frameIndex when the message is handled, which may
            // already have moved on since the message was posted.
            String url = (String) imageUrls.get(frameIndex);

            int command = message.what;

            CLog.d("UpdateNotificationHandler " + frameIndex + " command : " + command + " url : " + url);

            // 1: next frame, 3: redraw current frame, 4: animation stopped, 237: service destroyed
            switch (command) {
                case 1:
                case 3:
                    // false means a plain re-notify; startForeground is not called again.
                    updateNotification(getCachedBitmap(url), false, pushBundle);
                    return;
                case 4:
                    playing = false;
                    stopAnimation();
                    // Asks again for frames that failed or were still loading; preloadImages skips
                    // URLs that are already cached.
                    if (imageUrls.size() != bitmapCache.size()) {
                        preloadImages(imageUrls);
                    }
                    return;
                case 237: {
                    // Drops any further queued 237 messages; other pending messages still reach
                    // the null check above.
                    removeMessages(237);
                    return;
                }
                default:
                    return;
            }
        }
    }

    /**
     * Uses the night layout only on API 28 in night mode. When both the device and the app's
     * target SDK are 31 or above, the v31 layout replaces either choice.
     */
    private RemoteViews createExpandedView() {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_animated_expanded);
        if (Build.VERSION.SDK_INT == 28 && NotificationHelper.getInstance().isNightMode(getApplicationContext())) {
            contentView = new RemoteViews(getPackageName(), R.layout.notification_animated_expanded_night);
        }

        if (Build.VERSION.SDK_INT >= 31) {
            if (APMSUtil.getTargetSdkVersion(getApplicationContext()) >= 31) {
                contentView = new RemoteViews(getPackageName(), R.layout.notification_animated_expanded_v31);
            }
        }

        return contentView;
    }

    /**
     * Redraws the current frame when the system night mode differs from the "darkModeOn" flag
     * saved at the last draw. Because updateNotification saves the new flag, one theme change
     * leads to one redraw.
     */
    private ComponentCallbacks createConfigurationCallbacks() {
        return new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration configuration) {
                if (imageUrls == null) {
                    return;
                }
                String url = (String) imageUrls.get(frameIndex);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Bitmap cachedBitmap = getCachedBitmap(url);
                if (cachedBitmap == null || pushBundle == null) {
                    return;
                }

                boolean isDarkMode = pushBundle.getBoolean("darkModeOn");
                boolean isNightMode = NotificationHelper.getInstance().isNightMode(getApplicationContext());

                if (isNightMode != isDarkMode) {
                    CLog.d("refresh notification for darkMode");
                    updateNotification(cachedBitmap, false, pushBundle);
                }
            }

            @Override
            public void onLowMemory() {
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bitmapCache = new HashMap();
        imageUrls = new ArrayList();
        // Replaces the static handler, so a handler left by an earlier instance is no longer used
        // for new threads.
        updateHandler = new UpdateHandler(this);
        playing = false;
        pauseButtonVisible = true;
        frameIndex = 0;
        // A dedicated queue with 4 threads, cancelled wholesale and stopped in onDestroy.
        requestQueue = QueueManager.getInstance().getNewRequestQueue(4);
        requestQueue.start();

        // Badge type 5 is broadcast without push extras, unlike the type 1 clear in onDestroy.
        sendBadgeUpdate();
        registerDarkModeCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CLog.d("NotificationAnimatedService onDestroy()");
        // Runs before pushBundle is cleared below, so the clear broadcast still carries the push
        // extras.
        sendBadgeClear();
        unregisterDarkModeCallback();

        // The thread is interrupted first so it posts nothing further that touches the lists
        // cleared below.
        if (animateThread != null) {
            if (!animateThread.isInterrupted()) {
                animateThread.interrupt();
            }
            animateThread = null;
        }
        if (updateHandler != null) {
            // Posted before the field is set to null; the queued message reaches the handler after
            // the lists are already null and returns early.
            updateHandler.sendEmptyMessage(237);
            updateHandler = null;
        }
        if (imageUrls != null) {
            imageUrls.clear();
            imageUrls = null;
        }
        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }
        if (pushBundle != null) {
            pushBundle.clear();
            pushBundle = null;
        }
        if (requestQueue != null) {
            // A filter accepting every request cancels all pending image loads before the queue is
            // stopped.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request request) {
                    return true;
                }
            });
            requestQueue.stop();
            requestQueue = null;
        }
        playing = false;
        pauseButtonVisible = false;
        serviceStarted = false;
        // true also removes the foreground notification with id 236.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Read on every start, including pause and stop actions, before the intent is checked.
        hasThumbnail = intent.getBooleanExtra("EXTRA_KEY_HAS_THUMBNAIL", false);
        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (intent.getExtras() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        CLog.d("NotificationAnimatedService startId : " + startId + " action : " + action);

        // A second start while one animation is running ends it and hands the new push to the
        // normal receiver path, which starts the service anew for it; the running animation's
        // fields stay as they are until it ends.
        if ("NotificationAnimatedService.ACTION_START".equals(action) && serviceStarted) {
            stopSelf();
            super.forwardToReceiver(getApplicationContext(), intent.getExtras());
            return START_NOT_STICKY;
        }

        // Every accepted intent replaces the bundle. The pause, close and delete intents built in
        // updateNotification carry the same extras, so frames are rebuilt from the same push.
        pushBundle = intent.getExtras();
        PushMsg pushMsg = new PushMsg(pushBundle);

        // Refills the existing list in place; a push with no image list stops the service here.
        imageUrls = loadImageUrls(pushMsg);
        if (imageUrls.size() == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // For example, "100" gives 250, "600" gives 600, and "abc" or an empty value gives 1000.
        frameDelay = parseFrameDelay(pushMsg.frameDelayTime);
        if ("NotificationAnimatedService.ACTION_START".equals(action)) {
            PushReceiver pushReceiver = new PushReceiver();
            // The push is also handed to PushReceiver directly before the animated notification is
            // built.
            pushReceiver.onPushReceived(getApplicationContext(), pushBundle);
            serviceStarted = true;

            // A final constant, so the image listener below can log the frame index.
            final int i = 0;

            // On API 26 and above the service goes to the foreground with a base notification at
            // once, before the first image is ready; later draws replace it under id 236.
            if (Build.VERSION.SDK_INT >= 26) {
                showForegroundNotification(pushBundle);
            }


            frameIndex = i;
            final String imageUrl = (String) imageUrls.get(i);
            Bitmap cachedBitmap = getCachedBitmap(imageUrl);

            // Only a successful load caches frame 0, draws it as the initial frame and preloads
            // the rest. A load error stops the service.
            if (cachedBitmap == null) {
                new ImageLoader(requestQueue, new BitmapImageCache()).get(imageUrl, new ImageLoader.ImageListener() {
                    public void onErrorResponse(VolleyError volleyError) {
                        CLog.e("onErrorResponse:" + APIManager.getInstance(getApplicationContext()).getVolleyErrorMessage(volleyError));
                        stopSelf();
                    }

                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                        if (imageContainer == null) {
                            return;
                        }
                        if (imageContainer.getBitmap() == null) {
                            return;
                        }
                        Bitmap noti_bitmap = imageContainer.getBitmap();
                        CLog.d("action_start image " + i + " is cashed " + imageUrl);
                        bitmapCache.put(imageUrl, noti_bitmap);
                        updateNotification(noti_bitmap, true, pushBundle);
                        preloadImages(imageUrls);
                    }
                });
                // Drawing happens later in the listener, so the method returns here.
                return START_NOT_STICKY;
            }
            // On this path frame 0 is already cached and preloadImages isn't started here; missing
            // frames are requested after a command 4.
            updateNotification(cachedBitmap, true, pushBundle);
        } else {
            if ("NotificationAnimatedService.ACTION_PAUSE_OR_START".equals(action)) {
                // While the frames are running the pause button is hidden.
                if (playing) {
                    // Pausing interrupts the thread, and command 3 redraws the current frame with
                    // playing false so the pause button shows again.
                    playing = false;
                    stopAnimation();
                    sendCommand(updateHandler, 3);
                } else {
                    // Set before the thread starts, so the frames it draws hide the pause button.
                    playing = true;
                    startAnimation();
                }
            } else {
                // ACTION_STOP, ACTION_DELETE and any other action stop the service
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Returns null after onDestroy or for a URL not loaded yet. The animation relies on this to
     * skip frames.
     */
    private Bitmap getCachedBitmap(String url) {
        if (bitmapCache == null) {
            return null;
        }
        if (bitmapCache.containsKey(url)) {
            return (Bitmap) bitmapCache.get(url);
        }
        return null;
    }

    private int getPendingIntentFlags() {
        // From API 30 the intents are also made immutable.
        return Build.VERSION.SDK_INT >= 30 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Type 1 is sent with the push extras when they are still held.
     */
    private void sendBadgeClear() {
        Intent intent = new Intent(getApplicationContext(), PushReceiver.class);
        intent.setAction("pushreceiver.badge.action");
        intent.putExtra("pushreceiver.badge.type", 1);
        if (pushBundle != null) {
            intent.putExtras(pushBundle);
        }
        sendBroadcast(intent);
    }

    private void sendBadgeUpdate() {
        Intent intent = new Intent(getApplicationContext(), PushReceiver.class);
        intent.setAction("pushreceiver.badge.action");
        intent.putExtra("pushreceiver.badge.type", 5);
        sendBroadcast(intent);
    }

    private void registerDarkModeCallback() {
        // Limited to API 28, the same version for which createExpandedView picks a night layout.
        if (Build.VERSION.SDK_INT == 28) {
            configurationCallbacks = createConfigurationCallbacks();
            registerComponentCallbacks(configurationCallbacks);
        }
    }

    private void unregisterDarkModeCallback() {
        if (Build.VERSION.SDK_INT == 28) {
            try {
                if (configurationCallbacks != null) {
                    unregisterComponentCallbacks(configurationCallbacks);
                    configurationCallbacks = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Falls back to 1000 for an empty or unparsable value and raises anything under 250 to 250.
     */
    private long parseFrameDelay(String frameDelayTime) {
        long frameDelay = 1000L;

        if (!TextUtils.isEmpty(frameDelayTime)) {
            try {
                frameDelay = Long.parseLong(frameDelayTime);
                if (frameDelay < 250) {
                    frameDelay = 250;
                }
                CLog.i("getFrameDelayTime : " + frameDelay);
            } catch (Exception e) {
                return 1000L;
            }
        }

        return frameDelay;
    }

    /**
     * Reuses and returns the field's own list. For example, an "img" value of ["a","b"] gives [a,
     * a, b]. Contents that aren't JSON or that lack "img" leave the list empty, and the start is
     * then refused.
     */
    private List loadImageUrls(PushMsg pushMsg) {

        if (imageUrls == null) {
            imageUrls = new ArrayList();
        }

        imageUrls.clear();

        String pageContents = pushMsg.contents;
        if (TextUtils.isEmpty(pageContents)) {
            return imageUrls;
        }

        try {
            JSONObject imageGifObject = new JSONObject(pageContents);
            String imageList = imageGifObject.getString("img");

            if (!TextUtils.isEmpty(imageList)) {
                JSONArray imageArray = new JSONArray(imageList);
                if (imageArray.length() != 0) {
                    // the first image is stored twice: index 0 is the frame the animation stops on
                    String firstImage = imageArray.getString(0);
                    imageUrls.add(firstImage);
                    for (int i = 0; i < imageArray.length(); i++) {
                        imageUrls.add(imageArray.getString(i));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return imageUrls;
    }

    /**
     * Stopping first ensures that the field refers to at most one running thread.
     */
    private void startAnimation() {
        stopAnimation();
        animateThread = new AnimateThread(updateHandler);
        animateThread.start();
        CLog.i("animateThread is started");
    }

    /**
     * Setting the field to null also ends the old thread's loop at its next check, even when the
     * interrupt arrives outside its sleep.
     */
    private void stopAnimation() {
        if (animateThread == null) {
            return;
        }
        if (!animateThread.isInterrupted()) {
            animateThread.interrupt();
        }
        animateThread = null;
    }

    /**
     * Uses the same id 236 as updateNotification, so the first drawn frame replaces this
     * notification.
     */
    private void showForegroundNotification(Bundle bundle) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = NotificationHelper.getInstance().createBaseBuilder(getApplicationContext(), bundle, true);
        builder.setOnlyAlertOnce(true);
        startForeground(236, builder.build());
        notificationManager.notify(236, builder.build());
    }

    /**
     * Draws one frame. An empty style uses the custom text builder and any other style the big
     * picture builder. Colorized pushes take background and text colors from the frame bitmap;
     * otherwise only the notification color is set and the text colors stay 0. Finally it attaches
     * the button and delete intents and posts the notification under id 236.
     */
    private void updateNotification(Bitmap bitmap, boolean isInitializing, Bundle pushBundle) {
        Context context = getApplicationContext();

        PushMsg pushMsg = new PushMsg(pushBundle);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = TextUtils.isEmpty(pushMsg.getStyle()) ?
                NotificationHelper.getInstance().buildCustomTextNotification(context, pushBundle, bitmap, true, hasThumbnail) :
                NotificationHelper.getInstance().buildBigPictureNotification(context, pushBundle, bitmap, hasThumbnail);

        int smallIconResId = NotificationHelper.getInstance().getSmallIconRes(context);
        Bitmap largeIcon = NotificationHelper.getInstance().getLargeIconBitmap(context, bitmap, hasThumbnail);

        boolean isColorized = NotificationHelper.getInstance().isColorized(pushMsg);

        int backgroundColor;
        int reverseBackgroundColor = 0;
        int titleColor = 0;
        int contentColor = 0;

        if (isColorized) {
            BitmapColorAnalyzer colorAnalyzer = new BitmapColorAnalyzer(context, bitmap);
            backgroundColor = colorAnalyzer.getBackgroundColor();
            titleColor = colorAnalyzer.getPrimaryTextColor();
            contentColor = colorAnalyzer.getSecondaryTextColor();
            reverseBackgroundColor = backgroundColor;
        } else {
            backgroundColor = NotificationHelper.getInstance().getNotificationColor(context, isColorized);
        }

        RemoteViews contentView = createExpandedView();

        // With the large-icon-when-expanded setting on, the thumbnail setting chooses between an
        // icon built from the frame and the default icon; with it off, the collapsed large icon is
        // reused.
        Bitmap expandedLargeIcon = APMSUtil.isNotiShowLargeIconWhenExpanded(context) ?
                APMSUtil.isNotiShowThumbnailWhenExpanded(context) ? NotificationHelper.getInstance().getLargeIconBitmap(context, bitmap, hasThumbnail) : NotificationHelper.getInstance().getDefaultLargeIcon(context) : largeIcon;
        NotificationHelper.getInstance().bindNotificationViewsFull(context, contentView, pushMsg, smallIconResId,
                expandedLargeIcon, isColorized, backgroundColor, titleColor, contentColor, reverseBackgroundColor, true);

        NotificationHelper.getInstance().setExpandedImagePadding(context, contentView);
        NotificationHelper.getInstance().bindBigPicture(context, contentView, bitmap);

        // The pause button and its ACTION_PAUSE_OR_START intent are attached only while frames
        // aren't advancing.
        if (playing) {
            pauseButtonVisible = false;
            contentView.setViewVisibility(R.id.notification_imageview_pause, View.GONE);
        } else {
            pauseButtonVisible = true;
            contentView.setViewVisibility(R.id.notification_imageview_pause, View.VISIBLE);
            Intent intent = new Intent(context, NotificationAnimatedService.class);
            intent.putExtras(pushBundle);
            intent.setAction("NotificationAnimatedService.ACTION_PAUSE_OR_START");
            // Each action has its own request code: pause 3, close 2, delete 4.
            PendingIntent pauseIntent = PendingIntent.getService(context, 3, intent, getPendingIntentFlags());
            contentView.setOnClickPendingIntent(R.id.notification_relativelayout_pause, pauseIntent);
        }

        Intent intent = new Intent(context, NotificationAnimatedService.class);
        intent.putExtras(pushBundle);
        intent.setAction("NotificationAnimatedService.ACTION_STOP");
        PendingIntent closeIntent = PendingIntent.getService(context, 2, intent, getPendingIntentFlags());

        contentView.setOnClickPendingIntent(R.id.notification_relativelayout_close, closeIntent);

        Intent deleteIntent = new Intent(context, NotificationAnimatedService.class);
        deleteIntent.putExtras(pushBundle);
        deleteIntent.setAction("NotificationAnimatedService.ACTION_DELETE");
        PendingIntent deletePendingIntent = PendingIntent.getService(context, 4, deleteIntent, getPendingIntentFlags());

        // Swiping the notification away sends ACTION_DELETE, which falls into the stop branch of
        // onStartCommand.
        builder.setDeleteIntent(deletePendingIntent);

        builder.setCustomBigContentView(contentView);
        builder.setOnlyAlertOnce(true);

        if (isInitializing) {
            // Only the first drawn frame moves the service to the foreground; later frames just
            // re-notify under 236.
            startForeground(236, builder.build());
        }

        // Saves the night mode used for this draw, which the API 28 configuration callback
        // compares against. The caller's bundle becomes the field.
        pushBundle.putBoolean("darkModeOn", NotificationHelper.getInstance().isNightMode(context));
        this.pushBundle = pushBundle;

        notificationManager.notify(236, builder.build());
    }

    /**
     * Writes the field as well as returning it. With 4 URLs, index 3 advances to 4, which wraps to
     * 0.
     */
    private int nextFrameIndex() {
        ++frameIndex;
        if (frameIndex >= imageUrls.size()) {
            return frameIndex = 0;
        }
        return frameIndex;
    }

    /**
     * A success only fills the cache, and an error only logs. A frame that fails is skipped by the
     * animation and requested again after a command 4.
     */
    private void preloadImages(List imageUrls) {
        for (int i = 0; i < imageUrls.size(); i++) {
            final int idx = i;
            final String url = (String) imageUrls.get(i);
            if (!TextUtils.isEmpty(url) && !bitmapCache.containsKey(url)) {
                new ImageLoader(requestQueue, new BitmapImageCache()).get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CLog.e("onErrorResponse:" + APIManager.getInstance(getApplicationContext()).getVolleyErrorMessage(error));
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response == null) {
                            return;
                        }
                        if (response.getBitmap() == null) {
                            return;
                        }
                        Bitmap bitmap = response.getBitmap();
                        CLog.d("requestImageList() image " + idx + " loading is complete " + url);
                        bitmapCache.put(url, bitmap);
                    }
                });
            }
        }
    }

    /**
     * Lets the animate thread hand drawing work to the handler's looper by command number.
     */
    private void sendCommand(Handler handler, int command) {
        Message message = handler.obtainMessage();
        message.what = command;
        handler.sendMessage(message);
    }
}
