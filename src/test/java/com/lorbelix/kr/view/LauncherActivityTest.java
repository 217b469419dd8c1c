/*
 * Checks the app-version gate at launch against a local HTTP server whose answers each test sets.
 * A newer store version whose start date has passed must show a dialog that back cannot close and
 * that sends the user to the store URL. An up-to-date version, a start date still ahead, or a
 * failed request must each lead on to Splash.
 */
package com.lorbelix.kr.view;

import static com.lorbelix.kr.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stubs.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private ShopServer shop;
    private ShadowApplication app;

    /**
     * A fresh server per test, so the fields a test sets and the requests it records do not leak
     * into the next test; tearDown closes it.
     */
    @Before
    public void setUp() throws Exception {
        shop = new ShopServer();
        shop.start();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        shop.close();
    }

    /**
     * Launches as the home screen would, with the MAIN action and LAUNCHER category, and runs the
     * activity through its lifecycle.
     */
    private ActivityController<LauncherActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LauncherActivity.class, launcher).setup();
    }

    @Test
    public void newerStoreVersionPastItsStartDateBlocksWithTheUpdateDialog() {
        shop.storeVersion = "1.10.14";
        shop.updateStartDate = "2020-01-01";
        shop.storeUrl = "market://details?id=com.lorbelix.kr";
        ActivityController<LauncherActivity> controller = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shop.requests.contains("GET /estore/kr/ko/getAppVersion?ncode=01&pcode=01"));
        // Back must neither close the dialog nor finish the activity, and nothing may be started
        // while the dialog shows.
        controller.get().onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(controller.get().isFinishing());
        assertNull(app.getNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The intent is consumed here, and the dialog is still shown afterward, so the update
        // cannot be skipped.
        Intent store = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lorbelix.kr", store.getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void upToDateOrFutureStartDateGoesToSplash() {
        shop.storeVersion = "1.10.13";
        launch();
        // peek leaves the intent queued for get to read and remove, so the second launch below
        // waits on its own intent.
        waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals(Splash.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        shop.storeVersion = "2.0.0";
        shop.updateStartDate = "2999-01-01";
        launch();
        waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals(Splash.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedCheckDoesNotBlockStart() {
        // Closing the server before launch makes the version request fail.
        shop.close();
        launch();
        waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals(Splash.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
