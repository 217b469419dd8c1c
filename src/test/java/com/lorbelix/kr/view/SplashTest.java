/*
 * Checks Splash against a local HTTP server. Splash asks for the splash version, then downloads
 * and caches a newer image and records its version. When the download fails it falls back to the
 * bundled image and keeps the stored version. It then routes to the permit guide on the first run
 * and straight to the main screen afterward. startSplash waits until the intro image holds a
 * TransitionDrawable, the point at which the image has been chosen.
 */
package com.lorbelix.kr.view;

import static com.lorbelix.kr.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lorbelix.comm.ec.ECKRPreferences;
import com.lorbelix.ec.krcommon.helper.image.ImageCacheFactory;
import com.lorbelix.kr.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubs.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private ShopServer shop;
    private ShadowApplication app;

    @Before
    public void setUp() throws Throwable {
        shop = new ShopServer();
        shop.start();
        app = shadowOf(RuntimeEnvironment.getApplication());
        // The cache is reached through a static getInstance, which can outlive one test, so it is
        // emptied to keep a bitmap from an earlier test from satisfying the checks.
        try {
            ImageCacheFactory.getInstance().get("SPCCH").clear();
        } catch (Throwable firstRun) {
            // the cache is made by the first Splash
        }
    }

    @After
    public void tearDown() {
        shop.close();
    }

    private ImageView startSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ImageView intro = splash.findViewById(R.id.introImage);
        waitFor(() -> intro.getDrawable() instanceof TransitionDrawable);
        return intro;
    }

    @Test
    public void newerServerImageIsDownloadedCachedAndShown() throws Throwable {
        shop.splashVersion = 7;
        ImageView intro = startSplash();

        assertTrue(shop.requests.contains("POST /estore/kr/ko/getSplashVersion {code=01, platformCode=01}"));
        // The image path carries the server's version and a width-by-height file name, e.g.
        // /splash/7/1080X1920.png.
        assertTrue(shop.requests.stream().anyMatch(r -> r.matches("GET /splash/7/\\d+X\\d+\\.png")));
        TransitionDrawable shown = (TransitionDrawable) intro.getDrawable();
        // Layer 1 is the image faded to; a BitmapDrawable there means the downloaded bitmap is
        // shown.
        assertTrue(shown.getDrawable(1) instanceof BitmapDrawable);
        assertEquals(7, ECKRPreferences.getValue(RuntimeEnvironment.getApplication(), "SPLASH_VER", 0));
        assertNotNull(ImageCacheFactory.getInstance().get("SPCCH").getBitmap("SPIMG"));
    }

    @Test
    public void failedDownloadFallsBackToBundledImageAndKeepsOldVersion() {
        ECKRPreferences.put(RuntimeEnvironment.getApplication(), "SPLASH_VER", 3);
        shop.splashVersion = 8;
        shop.serveSplashImages = false;
        ImageView intro = startSplash();

        TransitionDrawable shown = (TransitionDrawable) intro.getDrawable();
        // With downloads refused, layer 1 must be built from the bundled splash_ver drawable, and
        // the stored version stays 3 rather than becoming 8.
        assertEquals(R.drawable.splash_ver, shadowOf(shown.getDrawable(1)).getCreatedFromResId());
        assertEquals(3, ECKRPreferences.getValue(RuntimeEnvironment.getApplication(), "SPLASH_VER", 0));
    }

    @Test
    public void firstRunGoesThroughPermitGuideLaterRunsStraightToMain() {
        startSplash();
        // The next screen is read only after advancing the main looper's clock by 1500 ms, giving
        // Splash time to move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("com.lorbelix.kr.PERMIT_GUIDE", app.getNextStartedActivity().getAction());

        PermitGuide guide = Robolectric.buildActivity(PermitGuide.class).setup().get();
        guide.findViewById(R.id.guide_ok).performClick();
        assertEquals("com.lorbelix.kr.EC_MAIN", app.getNextStartedActivity().getAction());
        assertTrue(guide.isFinishing());

        // A second Splash in the same test sees the first run as done, since the application's
        // state lasts for the whole test, and goes straight to EC_MAIN.
        startSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("com.lorbelix.kr.EC_MAIN", app.getNextStartedActivity().getAction());
    }
}
