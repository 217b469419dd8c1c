/*
 * Checks two utilities under Robolectric: full-screen mode must add its flags to a view's existing
 * system UI flags, and the local store must keep values until clear() puts each one back to its
 * default.
 */
package com.lorbelix.kr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KrUtilTest {

    @Test
    public void fullScreenAddsToTheViewsFlags() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A flag set beforehand, so the test can show that setFullScreen ORs its flags in rather
        // than replacing them.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ActivityUtils.setFullScreen(view);
        int flags = view.getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTrue((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void localStoreKeepsValuesUntilCleared() {
        LocalStore store = LocalStore.getInstance(RuntimeEnvironment.getApplication());
        store.setLoginState("on");
        store.setFirstOpenApp(false);
        store.setShoppingCartNumber("3");
        assertEquals("on", store.getLoginState());
        assertFalse(store.isFirstOpenApp());
        // After clear the store reads its defaults: login "off", cart count "0", first open true
        // and first event false.
        store.clear();
        assertEquals("off", store.getLoginState());
        assertEquals("0", store.getShoppingCartNumber());
        assertTrue(store.isFirstOpenApp());
        assertFalse(store.isFirstEventApp());
    }
}
