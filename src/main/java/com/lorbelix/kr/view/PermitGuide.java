/*
 * Shows a permission guide screen. Pressing OK records in the IsFirst preferences that the guide
 * was seen and opens the main action screen. The landing extras received from Splash are read in
 * onCreate. When an app type is present, they are passed on as url, title and pushYn, so the push
 * landing target survives the detour through this screen. The root view is padded by the system
 * bar and cutout insets so its content stays clear of them.
 */
package com.lorbelix.kr.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lorbelix.ec.krcommon.utils.ActionManager;
import com.lorbelix.kr.R;

@SuppressWarnings("deprecation")
public class PermitGuide extends Activity {

    private String landingUrl;
    private String landingTitle;
    private String appType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permit_guide);

        landingUrl = getIntent().getStringExtra("land_url");
        appType = getIntent().getStringExtra("land_type_app");
        landingTitle = getIntent().getStringExtra("land_title");

        View rootView = findViewById(R.id.permit_guide_view);

        // From Android 11 the window draws behind the system bars; the insets listener below
        // supplies the matching padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = getWindow();
            window.setDecorFitsSystemWindows(false);
        }

        ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Combines system bars with display cutouts, so on a notched screen the top
                // padding covers whichever is larger.
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

                return insets;
            }
        });

        Button ok = findViewById(R.id.guide_ok);
        ok.setOnClickListener(v -> {
            // Splash's CheckAppFirstExecute reads this same file and key; storing true makes later
            // launches skip this guide.
            SharedPreferences activityPreferences = getSharedPreferences("IsFirst", Activity.MODE_PRIVATE);
            SharedPreferences.Editor activityPreferencesEditor = activityPreferences.edit();
            activityPreferencesEditor.putBoolean("isFirst", true);
            activityPreferencesEditor.apply();

            Intent intent = new Intent(ActionManager.ecaction(this));
            // Only appType is checked, so url and title may still be null and are passed on as
            // null.
            if (appType != null) {
                intent.putExtra("url", landingUrl);
                intent.putExtra("pushYn","Y");
                intent.putExtra("title", landingTitle);
            }
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and removes
            // activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |   Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Restricts resolution of the implicit action to this app's own package.
            intent.setPackage(getPackageName());
            startActivity(intent);
            finish();
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
