/*
 * Starts the app as the launcher would and follows each screen it starts until Main is reached. It
 * does this twice over the same servers, so the second run sees what the first one stored. At each
 * step the current intent is resolved to an activity class through the package manager, and that
 * activity is built and set up. Screens other than Main and the permission guide get real time and
 * looper time until they start the next one. Every screen is described in one printed line and
 * saved as a PNG.
 */
package com.lorbelix.kr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.lorbelix.kr.view.PermitGuide;
import com.lorbelix.kr.view.Splash;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import stubs.PushServer;
import stubs.ShopServer;

/**
 * The app's start, run as the launcher and the user would (README: "Start the app"): a first run
 * and a later run from the launcher's intent, following each started activity to Main. Each screen
 * is printed with what it shows and drawn to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    /**
     * Records the intents that activities start; each step reads its next screen from here.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void firstAndLaterRun() throws Exception {
        // Both servers stay open across both runs and close when the block ends.
        try (ShopServer shop = new ShopServer(); PushServer push = new PushServer()) {
            shop.start();
            push.start();
            run("first");
            run("later");
        }
    }

    private void run(String name) throws Exception {
        // Drains every start queued by the previous run, so this run's first lookup is the
        // launcher intent.
        while (app.getNextStartedActivity() != null) {
            // what the last run's Main started (the permission request) is not part of this run
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The loop has no step bound: it ends only at Main, or with an AssertionError when a
        // screen starts nothing within 30 seconds.
        for (int step = 1; ; step++) {
            String className = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name;
            Activity screen = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
                    .setup().get();
            // Main and PermitGuide start nothing by themselves, so they skip the wait.
            if (!(screen instanceof Main || screen instanceof PermitGuide)) {
                // the host's clock and network run until the screen hands on
                long end = System.currentTimeMillis() + 30000;
                while (app.peekNextStartedActivity() == null) {
                    if (System.currentTimeMillis() > end) {
                        throw new AssertionError(className + " started no next screen");
                    }
                    // Each pass advances the looper clock by 50 ms and sleeps the thread for 10
                    // ms, so background network work can answer.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(10);
                }
            }
            File png = draw(screen, name + "-" + step + "-" + screen.getClass().getSimpleName());
            System.out.println(name + " run, screen " + step + ": " + className + ": " + shows(screen) + " -> " + png);
            if (screen instanceof Main) {
                return;
            }
            if (screen instanceof PermitGuide) {
                // The guide's OK button starts the next screen, which the following line picks up.
                screen.findViewById(R.id.guide_ok).performClick();
            }
            intent = app.getNextStartedActivity();
        }
    }

    /**
     * One line per screen: Main's loaded URL, the class of the splash image's second layer, or the
     * guide's button text; any other screen is reported as the update check.
     */
    private static String shows(Activity screen) {
        if (screen instanceof Main) {
            return "WebView loaded " + shadowOf((WebView) screen.findViewById(R.id.ecwebbody)).getLastLoadedUrl();
        }
        if (screen instanceof Splash) {
            LayerDrawable image = (LayerDrawable) ((ImageView) screen.findViewById(R.id.introImage)).getDrawable();
            return "splash image " + image.getDrawable(1).getClass().getSimpleName();
        }
        if (screen instanceof PermitGuide) {
            return "permission guide, button \"" + ((Button) screen.findViewById(R.id.guide_ok)).getText() + "\"";
        }
        return "forced-update check, no update required";
    }

    private static File draw(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // a second frame after a second, as the screen draws on: fades (the splash image) finish
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        // The file name joins run, step and class, so both runs' screens sit side by side in one
        // folder.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
