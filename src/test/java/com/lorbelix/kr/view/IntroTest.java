/*
 * Checks that Intro.addShortcut asks the launcher, by broadcast, to install a home-screen shortcut
 * that opens Intro.
 */
package com.lorbelix.kr.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void addShortcutAsksTheLauncherForAShortcutToTheActivity() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        Intro.addShortcut(intro);

        // The first broadcast recorded by the application's shadow, so setup must have sent none
        // before it.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", request.getAction());
        assertEquals("Lorbelix", request.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The default of true makes this pass only if the request sets duplicate to false
        // explicitly.
        assertFalse(request.getBooleanExtra("duplicate", true));
        Intent shortcut = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intro.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, shortcut.getAction());
    }
}
