/*
 * Checks that four page classes scale sizes given for a design screen to the real screen once
 * setPage has bound them to an activity. Judging by the expected pairs, 800 design pixels fill the
 * screen's width and 1280 fill its height.
 */
package com.lorbelix.comm.layout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutPagesTest {

    @Test
    public void scalesDesignSizesToTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Each class gets setPage before any of its sizes is asked for.
        HomeBottomPage.setPage(activity, 0);
        mainPage.setPage(activity);
        vBottomPage.setPage(activity, null);
        WebBottomPage.setPage(activity, null);
        // 400 of an 800 design width is half the screen, so a 1080-pixel-wide screen would give
        // 540.
        assertEquals(screen.widthPixels / 2, HomeBottomPage.setWidth(400));
        assertEquals(screen.heightPixels, HomeBottomPage.setHeight(1280));
        assertEquals(screen.widthPixels, mainPage.setWidth(800));
        // 320 of a 1280 design height is a quarter of the screen height.
        assertEquals(screen.heightPixels / 4, mainPage.setHeight(320));
        assertEquals(screen.widthPixels / 4, vBottomPage.setWidth(200));
        assertEquals(screen.heightPixels / 2, vBottomPage.setHeight(640));
        assertEquals(screen.widthPixels * 3 / 4, WebBottomPage.setWidth(600));
        assertEquals(screen.heightPixels, WebBottomPage.setHeight(1280));
    }
}
