/*
 * Shows the splash image, refreshes it from the server when a newer version exists, then after a
 * delay forwards to the permission guide on first run or to the main action screen otherwise.
 * onCreate reads the landing extras, sets up the SPCCH file and image caches, and posts
 * mt_setSplashImage, which calls the splash version API. handleSplashVersion decides whether to
 * download a new image. handleSplashImage caches and displays it, then schedules
 * mt_automaticStopSplash, which calls splashFinish. Back press, onDestroy and splashFinish clear
 * the shared isMove flag and remove pending runnables so no late step navigates away.
 */
package com.lorbelix.kr.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.lorbelix.comm.ec.ECKRPreferences;
import com.lorbelix.ec.krcommon.ECConstants;
import com.lorbelix.ec.krcommon.helper.file.FileCacheAleadyExistException;
import com.lorbelix.ec.krcommon.helper.file.FileCacheFactory;
import com.lorbelix.ec.krcommon.helper.file.FileCacheNotFoundException;
import com.lorbelix.ec.krcommon.helper.image.ImageCache;
import com.lorbelix.ec.krcommon.helper.image.ImageCacheAleadyExistException;
import com.lorbelix.ec.krcommon.helper.image.ImageCacheFactory;
import com.lorbelix.ec.krcommon.helper.image.ImageCacheNotFoundException;
import com.lorbelix.ec.krcommon.helper.server.BitmapClient;
import com.lorbelix.ec.krcommon.helper.server.BitmapResponseHandler;
import com.lorbelix.ec.krcommon.helper.server.ClientSourceFactory;
import com.lorbelix.ec.krcommon.helper.server.JSONAPIClient;
import com.lorbelix.ec.krcommon.helper.server.JSONAPIResponseHandler;
import com.lorbelix.ec.krcommon.utils.ActionManager;
import com.lorbelix.kr.R;
import com.lorbelix.kr.util.ImageUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {

    // ---------------------------------------------------------------------------
    // Const / Define
    // ---------------------------------------------------------------------------

    private static final String tag = Splash.class.getName();

    // ---------------------------------------------------------------------------
    // Internal class variables
    // ---------------------------------------------------------------------------

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checked by both runnables; it becomes false once the user leaves or the splash finishes, so
     * a queued run then does nothing.
     */
    private boolean isMove = true;

    // ---------------------------------------------------------------------------
    // Cache Intance
    // ---------------------------------------------------------------------------

    private ImageCache m_imageCache;
    /**
     * Version from the latest API response. It is saved as SPLASH_VER only after a bitmap for it
     * is cached, so a failed download leaves the stored version old and the download is attempted
     * again on the next check.
     */
    private int m_splashVersion = 0;

    private int howpage;
    private int where;
    /**
     * A non-null appType is what marks a push landing in splashFinish.
     */
    private String appType;
    private String landingPageType;
    private String landingUrl;
    private String landingTitle;

    // ---------------------------------------------------------------------------
    // Handler & Runnable
    // ---------------------------------------------------------------------------

    private final Runnable pushPiaDeviceCert = new Runnable() {
        @Override
        public void run() {

            Intent i = new Intent();
            i.setAction("com.lorbelix.kr.PUSHPIA_DEVICE_CERT");
            sendBroadcast(i);

        }
    };

    /**
     * Final step, run SPLASHDELAY after handleSplashActivity; it leaves the splash only if nothing
     * has cancelled it.
     */
    private final Runnable mt_automaticStopSplash = new Runnable() {
        public void run() {
            Log.d(Splash.tag, "mt_automaticStopSplash run");

            if (isMove) {
                splashFinish();
            }
        }
    };

    /**
     * First step, posted from onCreate; it starts the version request unless the splash was
     * already left.
     */
    private final Runnable mt_setSplashImage = new Runnable() {
        public void run() {
            Log.d(Splash.tag, "mt_setSplashImage run");

            if (isMove) {
                splashImageSet();
            }
        }
    };

    // ---------------------------------------------------------------------------
    // Activity lifecycle events
    // ---------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        this.howpage = getIntent().getIntExtra("howpage", -1);
        this.where = getIntent().getIntExtra("land_type_where", -1);
        this.appType = getIntent().getStringExtra("land_type_app");
        this.landingPageType = getIntent().getStringExtra("land_type");
        this.landingUrl = getIntent().getStringExtra("land_url");
        this.landingTitle = getIntent().getStringExtra("land_title");

        // Reset on each create so the runnables are allowed to act.
        this.isMove = true;

        // ---------------------------------------------------------------------------
        // Set imagecache
        // ---------------------------------------------------------------------------

        FileCacheFactory.initialize(getApplicationContext());

        // If SPCCH was already created, the exception is only logged and setup continues with the
        // existing cache.
        try {
            FileCacheFactory.getInstance().create("SPCCH", ECConstants.SplashConfig.IMAGE_CACHE_SIZE);
        } catch (FileCacheAleadyExistException e) {
            e.printStackTrace();
        }

        try {
            m_imageCache = ImageCacheFactory.getInstance().createFileCache("SPCCH");
        } catch (FileCacheNotFoundException e) {
            e.printStackTrace();
        } catch (ImageCacheAleadyExistException e) {
            e.printStackTrace();
        }

        // When createFileCache threw, for example because the image cache is already registered,
        // the existing SPCCH image cache is fetched instead; if that also fails, m_imageCache
        // stays null.
        if (m_imageCache == null) {
            try {
                m_imageCache = ImageCacheFactory.getInstance().get("SPCCH");
            } catch (ImageCacheNotFoundException e) {
                e.printStackTrace();
            }
        }

        // ---------------------------------------------------------------------------
        // Get splash version (Call API)
        // ---------------------------------------------------------------------------

        handler.post(mt_setSplashImage);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Every finish, including the one in splashFinish, uses the layout_in/layout_out transition.
     */
    public void finish() {
        overridePendingTransition(R.anim.layout_in, R.anim.layout_out);
        super.finish();
    }

    @Override
    protected void onResume() {
        // Clears any pending transition animation when the splash resumes.
        overridePendingTransition(0, 0);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // isMove stays false after the callbacks are removed, so if a late API response reposts
        // mt_automaticStopSplash, that run finds isMove false and does nothing.
        isMove = false;
        handler.removeCallbacks(mt_automaticStopSplash);
        handler.removeCallbacks(mt_setSplashImage);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacks(mt_automaticStopSplash);
        handler.removeCallbacks(mt_setSplashImage);
        isMove = false;

        super.onBackPressed();
    }

    /**
     * True while the IsFirst preferences lack isFirst=true, which lasts until PermitGuide's OK
     * button stores it; a missing key counts as first run.
     */
    public boolean CheckAppFirstExecute() {
        SharedPreferences activityPreferences = getSharedPreferences("IsFirst", Activity.MODE_PRIVATE);
        boolean isFirstExecute = activityPreferences.getBoolean("isFirst", false);
        return !isFirstExecute;
    }

    // ---------------------------------------------------------------------------
    // Activity progress methods
    // ---------------------------------------------------------------------------

    private void splashFinish() {
        Intent intent = new Intent();

        // On first run the flow goes through PermitGuide, which receives the raw landing extras so
        // it can rebuild the push extras after OK is pressed.
        if (CheckAppFirstExecute()) {
            intent = new Intent(ActionManager.permitGuide(this));

            intent.putExtra("land_url", landingUrl);
            intent.putExtra("land_title", landingTitle);
            intent.putExtra("land_type_app", appType);

        } else {
            intent = new Intent(ActionManager.ecaction(this));
        }

        // These extras are added on both paths, so the PermitGuide intent carries url, pushYn and
        // title as well when appType is set.
        if (appType != null) {
            intent.putExtra("url", landingUrl);
            intent.putExtra("pushYn", "Y");
            intent.putExtra("title", landingTitle);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage(getPackageName());

        startActivity(intent);
        finish();

        // Cleared after navigating so a runnable that is still queued cannot start a second
        // navigation.
        isMove = false;
        handler.removeCallbacks(mt_automaticStopSplash);
        handler.removeCallbacks(mt_setSplashImage);
    }

    private void handleSplashVersion(boolean success, JSONObject data) {

        Log.d(tag, "handleSpalshVersion " + success);

        int width = 0;

        String url = null;

        boolean changed = false;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // success reflects only the transport result. A download also needs code 200 and a server
        // version above the stored SPLASH_VER. For example, stored 3 with response version 4 sets
        // changed to true, while response version 3 keeps the cached image.
        if (success) {

            width = metrics.widthPixels;
            int localVersion = ECKRPreferences.getValue(getApplicationContext(), "SPLASH_VER", 0);

            try {
                int apiCode = data.getInt("code");

                // Assigned before the code check, so it holds the response version even when
                // nothing is downloaded.
                m_splashVersion = data.getJSONObject("result").getInt("version");
                if (apiCode == 200 && m_splashVersion > localVersion) {
                    changed = true;
                    // ImageUtils picks from medias the URL that best fits the screen metrics; a
                    // null URL skips the download.
                    url = ImageUtils.selectBestSimilarImageUrl(metrics, data.getJSONObject("result").getJSONObject("medias"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Every other outcome (failed call, bad JSON, version not newer, no URL) still reaches
        // handleSplashImage, which shows the cached or bundled image and schedules the finish.
        if (changed && url != null) {
            BitmapClient bc = new BitmapClient(ClientSourceFactory.getInstance());
            bc.get(url, null, new BitmapResponseHandler() {
                @Override
                public void done() {
                    // A failed download or undecodable body leaves no bitmap to resize.
                    handleSplashImage(this.isSuccess(), this.getBitmapResult() == null ? null
                            : this.getResizedBitmapResult(metrics.widthPixels, metrics.heightPixels));
                }
            });

        } else {

            handleSplashImage(false, null);
        }
    }

    private void handleSplashImage(boolean success, Bitmap bitmap) {

        Log.d(tag, "handleSplashImage " + success);

        // Only a successful download is cached, stored under the SPIMG key that the display step
        // reads back below.
        if (success) {

            if (m_imageCache != null) {
                m_imageCache.addBitmap("SPIMG", bitmap);

                if (bitmap != null)
                    ECKRPreferences.put(getApplicationContext(), "SPLASH_VER", m_splashVersion);
            }

        }

        // Read back from the cache, so the image shown is either this download or one cached
        // earlier.
        Bitmap img = m_imageCache.getBitmap("SPIMG");

        // A fade from transparent to the image; with nothing cached, the bundled splash_ver
        // drawable is used.
        Drawable[] layers = {
                new ColorDrawable(Color.TRANSPARENT),
                (img == null) ? getResources().getDrawable(R.drawable.splash_ver) : new BitmapDrawable(getResources(), img)
        };

        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);

        ((ImageView) findViewById(R.id.introImage)).setImageDrawable(transitionDrawable);

        transitionDrawable.startTransition(ECConstants.SplashConfig.IMAGE_TRANSIT_DELAY);

        // The finish delay starts only after the image is set, so SPLASHDELAY counts from display
        // time rather than from onCreate.
        handleSplashActivity();

    }

    private void handleSplashActivity() {
        handler.postDelayed(mt_automaticStopSplash, ECConstants.SPLASHDELAY);
    }

    // ---------------------------------------------------------------------------
    // Local methods
    // ---------------------------------------------------------------------------

    private void splashImageSet() {
        // Posts fixed code and platformCode values of 01; the handler passes the success flag and
        // the JSON result to handleSplashVersion.
        JSONAPIClient jc = new JSONAPIClient(ClientSourceFactory.getInstance());
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", "01");
        params.put("platformCode", "01");

        jc.post(ECConstants.BaseUrl.KO.SHILLA_BASE_URL_S + "/getSplashVersion",
                params, new JSONAPIResponseHandler() {
                    @Override
                    public void done() {
                        handleSplashVersion(this.isSuccess(), this.getJSONResult());
                    }
                });

    }

}
