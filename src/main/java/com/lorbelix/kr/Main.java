/*
 * Hosts the Korean-language web app in an ECWebView and wires the native shell around it: a
 * five-tab bottom bar, a push setting panel, back-button and edge-swipe navigation, and push
 * landing. onCreate builds the page, requests permissions, registers the back callback and
 * rewrites a legacy cookie, then sets isAppInitialized so that onStart, onResume and onPause do
 * their work. onResume consumes push URLs and excuteWebJSFunction deep links left on the intent,
 * clearing them so they run once. Many methods are overrides that ECBaseActivity and the page call
 * back into (cart count, login state, push init, page finished), and the static mContext is also
 * read by the nested handler.
 */
package com.lorbelix.kr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.common.util.Prefs;
import com.valtarel.sdk.common.util.StringUtil;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lorbelix.comm.ec.ECKRPreferences;
import com.lorbelix.comm.utility.ConnectWifi;
import com.lorbelix.ec.krcommon.ECConstants;
import com.lorbelix.ec.krcommon.ECUtil;
import com.lorbelix.ec.krcommon.push.PushpiaApiCallKr;
import com.lorbelix.ec.krcommon.utils.FileSetting;
import com.lorbelix.ec.krcommon.utils.OLog;
import com.lorbelix.ec.krcommon.utils.RootDetection;
import com.lorbelix.ec.krcommon.utils.WebUtils;
import com.lorbelix.ec.krcommon.webview.ECBaseActivity;
import com.lorbelix.ec.krcommon.webview.ECWebView;
import com.lorbelix.kr.util.Constants;
import com.lorbelix.kr.view.ActionBarImageView;
import com.lorbelix.kr.view.ActionBarToggler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends ECBaseActivity implements View.OnClickListener{
    private static final String TAG = "Main";

    /**
     * Minimum rightward fling distance in pixels for the edge-swipe back gesture; the fling must
     * also start within 50 px of the left edge.
     */
    private static final int MIN_SWIPE_DISTANCE = 150;

    private ImageButton push_settiing_navi_back_imagebutton, push_settiing_push_onoff_imagebutton ;

    private RelativeLayout main_push_setting_layout,bodyRelativeLayout;

    private TextView num_shopping_cart;

    /**
     * Static so the static nested MyHandler can show toasts with it; each onCreate overwrites it
     * with the newest Main.
     */
    private static Context mContext; // 어플리케이션 Context
    private Activity mActivity;      // Activity 객체

    /**
     * 웹페이지 표시용 변수
     */
    private ECWebView ecwebview;

    /**
     * The back callback checks this first; while it is non-null and showing, back presses are
     * ignored.
     */
    private Dialog forceUpdateDialog;

    String baseUrl;
    String landingPage;
    String mainPage;

    private Tracker mTracker;
    private GestureDetector gestureDetector;

    public ProgressBar progressBar;

    /**
     * 푸시 관련 기능 클래스(푸시 on/off, 로그인, 로그아웃, 회원가입 시점에서 사용)
     */
    private APMS mAPms;

	/**
	 * Bottom tab bar container; it is invalidated after tab changes and periodically from the
	 * draw-finished listener so icon changes actually appear.
	 */
	LinearLayout rlWebBottombody;

	/**
	 * Set to 1 in onStart when no page URL has been chosen yet.
	 */
	public int PageNum;

	private boolean mbFlag = false;
    /**
     * Counts back presses on short-path pages; two within 2000 ms finish the activity.
     */
    private int backPressCount;

    /**
     * 한국 버전 SharedPreferences 설정 파일
     */
    SharedPreferences.Editor xSetting;
    SharedPreferences pref;

    /**
     * Loaded from the PreferencesEx file with "N" when the key is absent.
     */
    static String InfoGet;
    static boolean mustSend;
    int deviceWidth;
    int deviceHeight;

    /**
     * Loaded from the PreferencesEx file with 0 when the key is absent.
     */
    int visitNum = 0;

    /**
     * 초기화 완료 여부 (어플리케이션 초기화 및 설정 체크가 완료되어야 true)
     */
    private boolean isAppInitialized = false;
    /**
     * 푸시 초기화 완료 여부
     */
    private boolean isPushInited = false;

    /**
     * 실제로 webview에서 표시되는 웹페이지 URL
     */
    String webPageUrl = null;

    /**
     * 국가별 URL이 다른 메뉴(공지사항 등)를 위한 국가별 urL String
     */
    private String mCountryUrl = "";

	/**
	 * On success reveals the body layout; on failure shows a non-cancelable dialog whose only
	 * button kills the process, so the user cannot continue past a failed check.
	 */
	@Override
	public void onVerifyChecked(boolean success, String msg) {
		OLog.d("MainActivity" + ", " + "onVerifyChecked() msg:" + msg);

		if (success) {
			bodyRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
			ab.setCancelable(false);
			ab.setMessage(msg);
			ab.setPositiveButton(mContext.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			ab.show();
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 루팅 탐지
        if (RootDetection.isDeviceRooted(this)) {
            Toast.makeText(this, "루팅된 기기입니다!", Toast.LENGTH_LONG).show();

            finish();
        }
        OLog.d("Main onCreate()");

        // StrictMode로 발생하는 에러
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        setContentView( R.layout.main );

        // 전역 객체
        mActivity = this;
        mContext = this;

        // Reads manifest meta-data: PUSH_ENABLE "N" pre-sets DONT_SHOW_PUSH_RECV_CHOIS_ALERT_FCM,
        // which makes alertPushInit skip the consent popup. A missing COUNTRY_URL key leaves
        // mCountryUrl null.
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if(ai.metaData != null) {
                mCountryUrl = ai.metaData.getString("COUNTRY_URL");
                if("N".equals(ai.metaData.getString("PUSH_ENABLE"))) {
                    ECKRPreferences.put(getApplicationContext(), "DONT_SHOW_PUSH_RECV_CHOIS_ALERT_FCM", true);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Raw pixel size of the default display, read once at creation and not updated on
        // rotation.
        deviceWidth = metrics.widthPixels;
        deviceHeight = metrics.heightPixels;

        // Private preferences file; xSetting is the editor kept for later writes.
        pref = getSharedPreferences("PreferencesEx", /*0 - for private mode*/ MODE_PRIVATE);
        xSetting = pref.edit();
        InfoGet = pref.getString("InfoGet", "N");

        visitNum = pref.getInt("visitNum", 0);
		Intent it = getIntent();
        // Null when the launching intent has no ecaction extra.
        landingPage = it.getStringExtra("ecaction");
        // Permission requests start before the page is set up; their results are not awaited.
        detectPermission();

        // Activity 초기화
        initializeHomePage();

        initializeImageViews();
        // Set only after the WebView, tab icons and panels exist, because the lifecycle methods
        // below touch those views.
        isAppInitialized = true;

        // Short paths count as a root page: a path such as "/" (length 1) arms the two-press exit,
        // while "/display/list.do" (length 16) goes back in WebView history. With no URL, or no
        // history left, the system default runs instead.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (forceUpdateDialog != null && forceUpdateDialog.isShowing()) {
                    return;
                }

                String currentUrl = ecwebview.getUrl(); // 현재 URL 가져오기
                if (currentUrl == null) {
                    // Disabling first is needed; otherwise onBackPressed would dispatch straight
                    // back into this same callback.
                    setEnabled(false); // 기본 동작으로 위임
                    getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
                Uri currentUri = Uri.parse(currentUrl);
                Log.d(TAG, "OnBackPressed : uri.path : " + currentUri.getPath());

                if (currentUri.getPath() != null && currentUri.getPath().length() < 15) {
                    // First press raises the count to 1 and shows the toast; a second press before
                    // the reset makes it 2, which is over 1 and finishes.
                    backPressCount++;
                    if (backPressCount > 1) {
                        // 앱 종료
                        finish();
                        return;
                    }
                    Toast.makeText(mContext, "'뒤로'버튼을 한 번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
                    // Resets backPressCount after 2000 ms, so only two presses inside that window finish
                    // the activity. Each press posts its own reset.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            backPressCount = 0;
                        }
                    }, 2000);
                } else {
                    // 웹뷰에서 이전 페이지로 이동 가능한 경우
                    if (ecwebview.canGoBack()) {
                        ecwebview.goBack();
                    } else {
                        setEnabled(false); // 기본 동작으로 위임
                        getOnBackPressedDispatcher().onBackPressed();
                    }
                }
            }
        });

		// createInstance must run before the getInstance calls here and in onResume and onPause.
		CookieSyncManager.createInstance(Main.this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {

            // Old sessions that have _modguuid but no lorbelixCNRM get their cookies rebuilt.
            // Every cookie is cleared, then the whole string is set back with the key renamed to
            // x-_modguuid, for both the http domain and the base URL.
            String cookie = cookieManager.getCookie("http://"+Constants.SHILLA_DOMAIN);
            if ( cookie != null && cookie.contains("_modguuid") && !cookie.contains("lorbelixCNRM") ) {
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();

                cookie = cookie.replace("_modguuid","x-_modguuid");
                cookieManager.setCookie("http://"+Constants.SHILLA_DOMAIN, cookie);
                cookieManager.setCookie(ECConstants.BaseUrl.KO.SHILLA_BASE_URL, cookie);

                CookieSyncManager.getInstance().sync();
            }
        }

        // Handles a push landing carried by the launching intent; later intents go through
        // onNewIntent.
        showPushMessage(getIntent());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // 어플리케이션 초기화가 완료되지 않은 경우
        if (!isAppInitialized) {
            return;
        }
        // The Wi-Fi check runs on every start; the page URL is only initialised once, to the same
        // address onCreate loaded.
        try {
            ConnectWifi.check(mActivity);
            if (webPageUrl == null) {
                PageNum = 1;
                webPageUrl = mainPage + "?uiel=Mobile&isAppConnect=Y";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        OLog.d("Main" + ", " + "onStop()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the onResume that follows read the new push extras and
        // data.
        setIntent(intent);
        OLog.d("Main" + ", " + "onNewIntent()");
        // 푸시 노티피케이션 처리
        showPushMessage(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 어플리케이션 초기화가 완료되지 않은 경우
        if (!isAppInitialized) {
            return;
        }
        OLog.d("Main" + ", " + "onResume()");

        // Zero resources disable the transition animation when returning to this screen.
        overridePendingTransition(0, 0);
        // Paired with stopSync in onPause, so cookie syncing runs only while the activity is in
        // front.
        CookieSyncManager.getInstance().startSync();
        bodyRelativeLayout.setVisibility(View.VISIBLE);

        // Pushes open a link only when both pushYn and url are present and the URL is on a service
        // domain. The data and the pushYn extra are cleared so a later resume does not reload it.
        if(getIntent().getStringExtra("pushYn") != null && getIntent().getStringExtra("url") != null
                && isShillaUrl(getIntent().getStringExtra("url"))) { //푸시 수신인 경우 웹으로 이동
            // Stopping the current load first keeps it from finishing over the push target.
            ecwebview.stopLoading();
            goTo(getIntent().getStringExtra("url"));
            getIntent().setData(null);
            getIntent().removeExtra("pushYn");
        }

        // Native 코드에서 웹페이지 JavaScript 함수 실행
        // 웹페이지에서 실행 스키마로 Native 코드 함수들을 호출 하는 부분과는
        // 호출하는 동작원리 자체가 다름. (중요!)
        Uri data = getIntent().getData();
        if (data != null) {
            String host = data.getAuthority();
            String query = data.getQuery(); // ?로부터 이후의 문자열 추출
            if ("excuteWebJSFunction".equals(host)) {
                getIntent().setData(null);
                excuteWebJSFunction(query);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // 어플리케이션 초기화가 완료되지 않은 경우
        if (!isAppInitialized) {
            return;
        }

        // Ends the cookie syncing started in onResume.
        CookieSyncManager.getInstance().stopSync();

    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages stops a pending 1001 from running script in a destroyed
        // WebView; nulling the field makes alertPushInit's worker thread skip sending.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        OLog.d("Main"+", "+"onDestroy()");
        super.onDestroy();

    }

    /**
     * Resolves views and drawables by name for tabs 1 to 5: for i = 3 the view is
     * bottom_image_web03, the focused icon tabbar_3_on and the unfocused icon btn_web_03. Keys
     * match the numbers onClick passes to actionBarToogle.
     */
    private void initializeImageViews() {
        for (int i = 1; i < 6; i++) {
            ImageView imageView = findViewById(getResources().getIdentifier("bottom_image_web0"+i, "id",
                    getPackageName()));
            int focusedIcon = getResources().getIdentifier("tabbar_"+i+"_on",  "drawable", getPackageName());
            int unfocusedIcon = getResources().getIdentifier("btn_web_0"+i,  "drawable", getPackageName());
            ActionBarImageView actionBarImageView = new ActionBarImageView(imageView, focusedIcon, unfocusedIcon);
            actionBarImageViews.put(i, actionBarImageView);
        }
    }

    /**
     * Filled by initializeImageViews with keys 1 to 5 and read by actionBarToogle.
     */
    private final Map<Integer, ActionBarImageView> actionBarImageViews = new HashMap<>();

    /**
     * Tracks which tab icon is currently highlighted across clicks.
     */
    private final ActionBarToggler actionBarToggler = new ActionBarToggler();

    /**
     * 웹화면 초기화
     */
    public void initializeHomePage() {
        bodyRelativeLayout = findViewById(R.id.body);
        progressBar = findViewById(R.id.pgbar);

        ecwebview = findViewById( R.id.ecwebbody );
        ecwebview.setVisibility(View.VISIBLE);

        ecwebview.setLang(ECConstants.LANGUAGE.KO);

        ecwebview.setOnFinishedDrawListener(new ECWebView.FinishedDrawListener() {
            @Override
            public void onDrawFinished(WebView view, String url) {
                // 탭 바가 초기화면에서 제대로 출력되지 않아 invalidate()를 반복해서 수행해야 함.
                // 화면이 완료된 후에 invalidate했지만, 정상적으로 출력이 되지 않아 여러번 시도(mViewInvalidateTryCnt)를 하도록 함.
                if (mViewInvalidateTryCnt >= VIEW_INVALIDATE_MAX_TRY_CNT) {
                    rlWebBottombody.invalidate();
                    mViewInvalidateTryCnt = 0;
                } else {
                    mViewInvalidateTryCnt++;
                }
            }
        });

        ecwebview.setOnProgressChangedListener(new ECWebView.ProgressChangedListener() {
            @Override
            public void onProgressStarted() {
                OLog.d("onProgressStarted");
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressFinished() {
                OLog.d("onProgressFinished");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                OLog.d("onProgressChanged = " + newProgress);
                progressBar.setProgress(newProgress);
            }
        });


        // On API 30 and above the window draws under the system bars, so the listener turns bar
        // insets into top and bottom margins on the WebView and returns CONSUMED so no child
        // applies them again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);

            // WebView나 View에 insets 리스너 추가
            ViewCompat.setOnApplyWindowInsetsListener(ecwebview, (view, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                // 시스템 바 영역만큼 top margin, bottom margin 조정
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (mlp != null) {
                    mlp.topMargin = insets.top;
                    mlp.bottomMargin = insets.bottom;
                    view.setLayoutParams(mlp);
                }

                return WindowInsetsCompat.CONSUMED;
            });
        }

        ecwebview.setWebView();

        // mainPage is the secure base URL plus the menu_url1 string; each load of it appends
        // ?uiel=Mobile&isAppConnect=Y.
        baseUrl = ECConstants.BaseUrl.KO.SHILLA_BASE_URL_S;
        mainPage = baseUrl + mActivity.getString(R.string.menu_url1);

        rlWebBottombody = findViewById(R.id.bottom_wbody);
        rlWebBottombody.setVisibility(View.INVISIBLE);

        findViewById(R.id.bottom_wb01).setOnClickListener(this);
        findViewById(R.id.bottom_wb02).setOnClickListener(this);
        findViewById(R.id.bottom_wb03).setOnClickListener(this);
        findViewById(R.id.bottom_wb04).setOnClickListener(this);
        findViewById(R.id.bottom_wb05).setOnClickListener(this);

        /* 푸시 수신 설정 화면 Start */
        main_push_setting_layout = findViewById( R.id.main_push_setting_layout);
        main_push_setting_layout.setVisibility( View.INVISIBLE );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        }

// main_push_setting_layout에 insets 핸들러 설정
        if (main_push_setting_layout != null) {
            // The push panel pads itself by both system bars and display cutout and returns the
            // insets unconsumed.
            ViewCompat.setOnApplyWindowInsetsListener(main_push_setting_layout, (v, windowInsets) -> {
                // 시스템 바와 디스플레이 컷아웃 모두 고려
                Insets insets = windowInsets.getInsets(
                        WindowInsetsCompat.Type.systemBars() |
                                WindowInsetsCompat.Type.displayCutout()
                );

                // 레이아웃에 패딩을 적용
                v.setPadding(
                        insets.left,
                        insets.top,
                        insets.right,
                        insets.bottom
                );

                // 원본 windowInsets 반환
                return windowInsets;
            });
        }
        push_settiing_navi_back_imagebutton = findViewById(R.id.push_settiing_navi_back_imagebutton);
        push_settiing_push_onoff_imagebutton = findViewById(R.id.push_settiing_push_onoff_imagebutton);
        push_settiing_navi_back_imagebutton.setOnClickListener(this);
        push_settiing_push_onoff_imagebutton.setOnClickListener(this);
        /* 푸시 수신 설정 화면 End */

        num_shopping_cart = findViewById(R.id.num_shopping_cart);

        ecwebview.setVisibility(View.VISIBLE);
        rlWebBottombody.setVisibility(View.VISIBLE);
        rlWebBottombody.invalidate();
        // The first page load; webPageUrl is filled later in onStart.
        goTo(mainPage + "?uiel=Mobile&isAppConnect=Y");
        bodyRelativeLayout.setVisibility(View.VISIBLE);

        // 화면 왼쪽 가장자리에서 오른쪽으로 스와이프하면 이전 페이지로 이동
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                if(e1.getX() < 50) {
                    final float distanceX = e2.getX() - e1.getX();

                    if (distanceX > 0)
                    {
                        if (Math.abs(distanceX) > MIN_SWIPE_DISTANCE)
                        {
                            if (ecwebview.canGoBack()) {
                                ecwebview.goBack();
                                result = true;
                            }
                        }
                    }
                }

                return result;
            }
        });

        // The swipe listener is attached only up to API 31; returning the detector's result means
        // ordinary touches, which it does not handle, still reach the WebView.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) { // Android 12까지만 적용
            ecwebview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    /**
     * Draw-finished callbacks counted since the last forced tab bar redraw.
     */
    private int mViewInvalidateTryCnt = 0;
    /**
     * Threshold for the counter above; reaching it triggers one redraw.
     */
    private int VIEW_INVALIDATE_MAX_TRY_CNT = 5;

    @Override
    public void onClick(View v) {
        // The push panel buttons are handled by the if-chain, then the switch handles the tabs;
        // tab 1 reloads webPageUrl with default headers, tabs 2 to 5 call appBtnCall in the page,
        // and each tab then highlights its icon.
        int id = v.getId();
        if (id == R.id.push_settiing_navi_back_imagebutton) {
            showPushSettingView(false);
        } else if (id == R.id.push_settiing_push_onoff_imagebutton) {
            togglePushAlarm();
        }
        switch (id){
            case R.id.bottom_wb01:
                goTo(webPageUrl);
                actionBarToogle(1);
                break;
            case R.id.bottom_wb02:
                WebUtils.loadSanitizedUrl(ecwebview, WebUtils.makeJSURL("appBtnCall(3)"));
                actionBarToogle(2);
                break;
            case R.id.bottom_wb03:
                WebUtils.loadSanitizedUrl(ecwebview, WebUtils.makeJSURL("appBtnCall(5)"));
                actionBarToogle(3);
                break;
            case R.id.bottom_wb04:
                WebUtils.loadSanitizedUrl(ecwebview, WebUtils.makeJSURL("appBtnCall(6)"));
                actionBarToogle(4);
                break;
            case R.id.bottom_wb05:
                WebUtils.loadSanitizedUrl(ecwebview, WebUtils.makeJSURL("appBtnCall(4)"));
                actionBarToogle(5);
                break;
        }
    }

    /**
     * PUSH 수신 동의 Alert 처리
     */
    public void alertPushInit(){
        Prefs pref = new Prefs(mContext);

        // PUSH 최초 수신 동의 App 삭제/재설치 시 boolean값을 무조건 false 리턴함.
        if(!pref.getBoolean("PUSHPIA_IS_CERTED_FCM")){

            // 한번도 푸시 수신 동의를 체크 안한 경우.
            if(!ECKRPreferences.getValue(mContext, "DONT_SHOW_PUSH_RECV_CHOIS_ALERT_FCM", false)){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();

                        msg.what=1001;
                        if(mHandler!= null){
                            mHandler.sendMessage(msg);

                        }

                    }
                }).start();
            }
        }

        isPushInited = true;
    }

    /**
     * Static with a weak reference so queued messages do not keep a finished activity alive;
     * messages are dropped once the activity has been collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Main> mOuter;

        public MyHandler(Main outer) {
            mOuter = new WeakReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            Main mAct = mOuter.get();
            if(mAct != null) {
                switch (msg.what) {
                    case 4444:
                        // Uses the static mContext because this nested class has no outer
                        // instance.
                        Toast.makeText( mContext,"'뒤로'버튼을 한 번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT ).show();
                        break;

                    case 1001:
                        OLog.d("MyHandler, javascript:pushConfirmPopupCall()");
                        WebUtils.loadSanitizedUrl(mAct.ecwebview, WebUtils.makeJSURL("pushConfirmPopupCall()"));
                        break;
                }
            }
        }

    }

    /**
     * Created during construction on the main thread, so this handler runs its messages on the
     * main looper.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * 웹페이지 주소 변경
     */
    public void changeButtonUrl(String url) {
        Map<String,String> additionalHttpHeaders = new HashMap<>();
		ECUtil.getWebviewDefaultHeader(mContext, additionalHttpHeaders);
        WebUtils.loadSanitizedUrl(ecwebview, url, additionalHttpHeaders);
    }

    /**
     * 웹페이지 주소 변경(전체 주소가 들어오는 경우)
     */
    @Override
    protected void goTo(String url) {
        Map<String,String> additionalHttpHeaders = new HashMap<>();

		ECUtil.getWebviewDefaultHeader(mContext, additionalHttpHeaders);

        WebUtils.loadSanitizedUrl(ecwebview, url, additionalHttpHeaders);
    }

    /**
     * 푸시 메시지 알림창 표시 (확인 시 전달된 URL로 이동)
     */
    @Override
    public void showPushMessage(Intent intent) {
        if (intent.getIntExtra("land_type_where", -1) == Constants.LANDINGWHERE.PUSHSERVICE) {
            String title = intent.getStringExtra("land_title");
            String message = intent.getStringExtra("land_msg");
            final String notiUrl = intent.getStringExtra("land_url");
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(getLocaleString("POSITIVE"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (!StringUtil.isEmpty(notiUrl) && isShillaUrl(notiUrl)) {
                                ecwebview.stopLoading();
                                goTo(notiUrl);
                            }
                        }
                    })
                    .setNegativeButton(getLocaleString("NEGATIVE"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
            builder.create().show();
        }
    }


    /**
     * 서비스 도메인(http/https)의 URL인지 확인
     */
    private boolean isShillaUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        String[] bases = { ECConstants.BaseUrl.KO.SHILLA_BASE_URL, ECConstants.BaseUrl.KO.SHILLA_BASE_URL_S,
                "http://" + Constants.SHILLA_DOMAIN };
        for (String base : bases) {
            String baseHost = Uri.parse(base).getHost();
            if (baseHost != null) {
                baseHost = baseHost.toLowerCase(Locale.ROOT);
                if (host.equals(baseHost) || host.endsWith("." + baseHost)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 탭바 하이라이트 세팅
     */
    @Override
    public void actionBarToogle(final int num) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				Objects.requireNonNull(actionBarImageViews.get(num)).focusIn();
                actionBarToggler.clicked(actionBarImageViews.get(num));
                rlWebBottombody.invalidate(); //아이콘 변경이 안돼 invalidate 추가
            }
        });
    }

    /**
     * 사용하지 않음.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * 사용하지 않음.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both named titles are consumed without any action; other items go to the superclass.
        int menuId = item.getItemId();
        String menuTitle = item.getTitle().toString();

        if("PUSH창".equals(menuTitle)) {
            return true;
        } else if("Dev".equals(menuTitle)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 푸시 수신 설정 화면 및 base화면 레이아웃 포지션 조정
     */
    @Override
    public void showPushSettingView(boolean isShow) {
        if(isShow) {
            main_push_setting_layout.setVisibility(View.VISIBLE);
            main_push_setting_layout.bringToFront();

            mAPms = APMS.getInstance(mContext);
            if("Y".equals(mAPms.getMktFlag())) {
                push_settiing_push_onoff_imagebutton.setImageResource(R.drawable.mo_setup_on);
            } else {
                push_settiing_push_onoff_imagebutton.setImageResource(R.drawable.mo_setup_off);
            }
        } else {
            main_push_setting_layout.setVisibility(View.GONE);
            ecwebview.bringToFront();
        }
    }

    /**
     * 푸시 알람 수신 토글
     */
    private void togglePushAlarm() {
        // PUSH를 받지 않겠다면 N
        mAPms = APMS.getInstance(mContext);
        // The icon flips at once based on the flag read now, before the SetConfig call reports
        // anything; "N" turns receipt off, "Y" on.
        if ("Y".equals(mAPms.getMktFlag())) {
            push_settiing_push_onoff_imagebutton.setImageResource(R.drawable.mo_setup_off);
            new PushpiaApiCallKr().SetConfig(mContext, "N"); // push 수신/수신해제처리 API 호출
        } else {
        // PUSH를 받겠다면 Y
            push_settiing_push_onoff_imagebutton.setImageResource(R.drawable.mo_setup_on);
            new PushpiaApiCallKr().SetConfig(mContext, "Y"); // push 수신/수신해제처리 API 호출
		}
	}

    /**
     * 화면 전환 애니메이션 없이 종료
     */
    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        super.finish();
    }

    /**
     * 중국노트 App 으로 이동
     */
    @Override
	public void goToCnApp() {
        // Opens com.lorbelix.cn when it is installed, else its store page.
        if(appInstalledOrNot("com.lorbelix.cn")){
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.cn_alert_goto_cnapp))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.lorbelix.cn");
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.cn_alert_goto_cninstall))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ "com.lorbelix.cn"));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * PackageManager를 이용해 중국노트 App 체크
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * 스키마로 전달된 웹페이지 JavaScript 함수 실행
     */
    private void excuteWebJSFunction(String jsonQuery) {
        try {
            JSONObject json = new JSONObject(jsonQuery);
            String functionName = json.getString("functionName");
            // 함수 이름 외의 스크립트는 실행하지 않음
            if (!functionName.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
                return;
            }
            String jsUrl = WebUtils.makeJSURL(functionName+"()");

            OLog.d("Main"+", "+"excuteWebJSFunction() str:"+jsUrl);

            this.ecwebview.stopLoading();
            goTo(jsUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 로그인 했을 시 노출되는 버튼 셋팅
     */
    @Override
    public void setBottomTabbarLogin() {
        num_shopping_cart.setVisibility(View.VISIBLE);
    }

    /**
     * 로그아웃 했을 시 버튼 셋팅(기본값이 나오게 했을 때)
     */
    @Override
    public void setBottomTabbarLogout() {
        num_shopping_cart.setVisibility(View.GONE);

        FileSetting.putJsessionID(this, "");
        // 로그아웃 시 로그인 정보 삭제
        FileSetting.putLoginInfo(this, "", "", 0);
    }

    /**
     * 스트링 값
     */
    @Override
    public String getLocaleString(String strId) {
        if ("POSITIVE".equals(strId)) {
            return "확인";
        } else if("NEGATIVE".equals(strId)) {
            return "취소";
        } else if("COUNTRY_URL".equals(strId)) {
            return mCountryUrl;
        }

        return "";
    }

    /**
     * 장바구니 수 표시
     */
    @Override
    public void setCartCount(final int num) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            public void run()
            {
                num_shopping_cart.setVisibility(View.VISIBLE);
                num_shopping_cart.setText(String.valueOf(num));
            }
        });

        OLog.d("Main setCartCount(num) num  : [" + num + "] ");
    }

    @Override
    public void loginResultOnPageFinished(String uid) {
        OLog.d("Main"+", "+"loginResultOnPageFinished()");

    }

    @Override
    public void onPageFinished(String url){
        if(!isPushInited){
            OLog.d("Main"+", "+"onPageFinished() isPushInited");

            alertPushInit();
        }
    }

    @Override
    public void addStringForDevLogView(String message) {
        OLog.d("Main"+", "+"addStringForDevLogView() [" + message + "]");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        OLog.d("Main"+", "+"onActivityResult requestCode:"+requestCode+", resultCode:"+resultCode);

        if(requestCode == ecwebview.ecWebCromeClient.FILECHOOSER_NORMAL_REQ_CODE) {
            if (ecwebview.ecWebCromeClient.filePathCallbackNormal == null) {
                return;
            }

            Uri result = intent == null ? null : intent.getData();
            ecwebview.ecWebCromeClient.filePathCallbackNormal.onReceiveValue(result);
            ecwebview.ecWebCromeClient.filePathCallbackNormal = null;
        } else if(requestCode == ecwebview.ecWebCromeClient.FILECHOOSER_LOLLIPOP_REQ_CODE) {
            if (ecwebview.ecWebCromeClient.filePathCallbackLollipop == null) {
                return;
            }

            ecwebview.ecWebCromeClient.filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            ecwebview.ecWebCromeClient.filePathCallbackLollipop = null;
        }
    }

	@Override
    public void ecCommonCallback(String type, String msg) {
        OLog.d("Main"+", "+"ecCommonCallback() type:"+type+", msg:"+msg);
        if ("PUSHIPIA_LOGINED".equals(type)) {
            ECKRPreferences.put(getApplicationContext(), ECKRPreferences.PUSHIPIA_LOGINED_KR, "Y".equals(msg));
        }
    }

    @Override
    public String ecCommonGetString(String type) {
        OLog.d("Main"+", "+"ecCommonGetString() type:"+type);
        if ("PUSHIPIA_LOGINED".equals(type)) {
            return ECKRPreferences.getValue(getApplicationContext(), ECKRPreferences.PUSHIPIA_LOGINED_KR, false) ? "Y" : "N";
        }

        return null;
    }

    @Override
    public void loadUrlAdditionalHttpHeaders(String url) {
        Map<String, String> additionalHttpHeaders = new HashMap<>();
        additionalHttpHeaders.put("inApp","1");
        WebUtils.loadSanitizedUrl(ecwebview, url, additionalHttpHeaders);
        return;
    }

    /**
     * Builds the list by API level: a device on API 34 asks for six permissions (camera, phone
     * state, images, video, notifications, user-selected media), one on API 32 asks for four with
     * storage read and write. Rationale requests simply continue to the system dialog, and the
     * results are not acted on.
     */
    public void detectPermission() {
        List<String> permissionList = new ArrayList<String>();

        //카메라, 전화 권한은 필요
        permissionList.add(Manifest.permission.CAMERA);

        permissionList.add(Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 33 이상일 때
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
            // 알림
            permissionList.add(Manifest.permission.POST_NOTIFICATIONS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // API 34 (Android 14) 이상
                permissionList.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            }
        } else {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        Dexter.withActivity(this)
                .withPermissions(permissionList)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                })
                .check();
    }

    /**
     * PushPIA API call Callback 함수
     */
    @Override
    public void onPushInit( boolean  isAllowed) {
        // Both outcomes set the don't-show flag so the consent popup never repeats; only the allow
        // flag differs. A broadcast with the device-cert action then follows.
        Intent intent = new Intent();

        if(isAllowed){
            ECKRPreferences.put(getApplicationContext(), "DONT_SHOW_PUSH_RECV_CHOIS_ALERT_FCM", true);
            ECKRPreferences.put(getApplicationContext(), "PUSH_RECV_ALLOW_KR_FCM", true);
        }else{
            ECKRPreferences.put(getApplicationContext(), "DONT_SHOW_PUSH_RECV_CHOIS_ALERT_FCM", true);
            ECKRPreferences.put(getApplicationContext(), "PUSH_RECV_ALLOW_KR_FCM", false);
        }

        intent.setAction("com.lorbelix.kr.PUSHPIA_DEVICE_CERT");
        mContext.sendBroadcast(intent);
    }

}
