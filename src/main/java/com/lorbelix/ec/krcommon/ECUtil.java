package com.lorbelix.ec.krcommon;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.webkit.CookieManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.lorbelix.ec.krcommon.utils.OLog;
import com.lorbelix.ec.krcommon.webview.ECBaseActivity;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;

public class ECUtil {
    private static final String tag = ECUtil.class.getSimpleName();

    @SuppressWarnings("unused")
	private static void threadSleep() { try { Thread.sleep(500); } catch(Exception e) {} }

    /**
     * @Description 웹뷰 쿠키 가져오기
     * @Param
     *      context 현재 컨텍스트
     *      url 도메인 매니저를 객체화 하기 위해 필요함 defaultdoamin을 사용시 null
     *      key 쿠키의 key값
     * @Return 정상적으로 실행되었다면 쿠키가 존재하는경우 쿠키값을 가져오며 없다면 공백을 리턴
     * @Throws
     * @Example ECUtil.getCookie("", url, "th") //th 쿠키값의 내용을 가져옵니다.
     *          ECUtil.getCookie("", null, "th") //기본 도메인의 th키값의 쿠키값을 가져옵니다.
     * @See CookieManager
     * */
    public static String getCookie(Context context, String url, String key) {
        CookieManager cookieManager = CookieManager.getInstance();

        if( cookieManager == null ) {
            return "";
        }

        // A null url falls back to the default domain. Any other value is passed to the cookie
        // manager as given.
        String domain = (url == null) ? ECConstants.SHILLA_DOMAIN : url;

        String cookie = cookieManager.getCookie(domain);
        if( cookie == null ) {
            return "";
        }
        String[] pieces=cookie.split(";"); //Cookie의 데이터 값을 ;기준으로 리스트화 한다.

        String value = null;
        for(String piece:pieces){
            // The name before the first '=' is compared exactly after trimming. The first such
            // piece wins, and the loop stops there.
            if(piece.split("=")[0].trim().equals(key)){ //입력한 값의 키값과 같으면
                // Only the text between the first and second '=' is kept. For "th=a=b" the result
                // is "a", not "a=b".
                String[] nameValue = piece.split("="); //cookie 데이터 값을 다시 =기준으로 리스트화 한다.
                // A piece with no '=' matched the key but has no value, so it yields an empty
                // string rather than null.
                if( nameValue.length < 2 ) {
                    value = "";
                } else {
                    value = nameValue[1].trim(); //= 오른쪽 배열에 데이터를 가져온다.
                }
                break;
            }
        }

        // No cookie piece contained the key, so callers get an empty string. Callers never see
        // null.
        if( value == null ) {
            return "";
        }

        return value;
    }

    /**
     * @Description 웹뷰 쿠키 생성(Default domain)
     * @Param
     *      context 현재 컨텍스트
     *      key 쿠키의 key값
     *      value 쿠키의 세팅할 값
     * @Return 
     * @Throws
     * @Example ECUtil.setCookie("","th","test") //th 쿠키값을 test로 세팅함
     * @See CookieManager
     * */
    public static void setCookie(Context context, String key, String value) {
        CookieManager cookieManager = CookieManager.getInstance();

        if( cookieManager == null ) {
            return;
        }

    	// The value is written as given, with no escaping. A ';' inside the value would split it
    	// into separate cookie attributes.
    	cookieManager.setCookie(ECConstants.SHILLA_DOMAIN, key + "=" + value);
       
    }

    /**
     * @Description app, app org(검증서버 ip Uat/Prd를 사용하는 app에서도 키값 동일하게 할때 사용)
     * @Description 웹뷰 쿠키 생성
     * @Param
     *      context 현재 컨텍스트
     *      url 설정할 url
     *      key 쿠키의 key값
     *      value 쿠키의 세팅할 값
     * @Return
     * @Throws
     * @Example ECUtil.setCookie("", url, "th", "test") //th 쿠키값을 test로 세팅함
     * @See CookieManager
     * */

    public static void setCookie(Context context, String url, String key, String value) {
        /* 쿠키설정  */
        CookieManager cookieManager = CookieManager.getInstance();
        // Unlike the three-argument overload, this one does not check the cookie manager for null.
        cookieManager.setCookie(url, key + "=" + value);
    }

    /**
     * @Title checkKo
     * @Description 패키지명을 비교하여 현재 한국앱인지 중국앱인지 체크한다. 
     * @Note 
     * @param context 현재 activity
     * @return 한국앱이면 true, 
     *         중국앱이면 false
     */
    public static boolean checkKo(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        String ko = "com.lorbelix.kr";
        
        // The package name must match exactly, so any other package, including a variant build,
        // counts as non-Korean.
        if(ko.equals(packageName)) {
            return true;
        }
        
        return false;
    }

    /**
     * @Title checkDgUuid
     * @Description WebView cookie를 체크하여 단말 고유값(_modguuid)의 길이를 체크한다.
     * @param activity 현재 activity
     * @param url 체크 하고자 하는 url
     * @return 단말 고유값의 길이가 1이상이면  true, 
     *        단말 고유값의 길이가 0이면 false
     */
    public static boolean checkDgUuid(Context activity, String url) {

        // cookie 체크
        CookieManager cookieManager = CookieManager.getInstance();

        if( cookieManager == null ) {
            return false;
        }

        //체크하고자 하는 주소
        URL cookie_check_url;
        try {
            // A malformed url is caught below and falls through to return false. Only the host is
            // used for the lookup, so the path and scheme are ignored.
            cookie_check_url = new URL(url);
            // cookie 값 리턴
            String cookies = cookieManager.getCookie(cookie_check_url.getHost());
            if( cookies != null ) {
                String[] arrCookie = cookies.split(";"); // 쿠키 배열 생성

                for(String cookie : arrCookie) {
                    String[] nameValue = cookie.split("=");
                    // Here the name is compared exactly after trimming, as in getCookie. The first
                    // "_modguuid" entry decides the result.
                    if( nameValue.length >= 1 && "_modguuid".equals(nameValue[0].trim())) {

                        // 모바일 단말 고유값의 길이가 1보다 작으면 false 리턴
                        if( nameValue.length < 2 ) {
                            return false;
                        }

                        // A value made only of whitespace counts as empty after trimming.
                        if(nameValue[1].trim().length() < 1) {
                            return false;
                        }else {
                            return true;
                        }
                    }
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // 예외의 경우 false
        return false;
    }
    /**
     * @Note :
     * @Return final String PackageName
     * 사용 예)
     * String packageName = "Package이름 출력";
     * packageName = ECUtil.getPackageName(this);
     */
    public static String getPackageName(Context context) {
        try {
            // Asking for this app's own package should always resolve. The empty string is only a
            // fallback that keeps callers free of null.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.packageName;
        } catch (NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @Note :
     * @param
     * 	Context context  현재 컨텍스트
     * @Return boolean boolean 한국인지 중국인지 구분한다.  한국이면 true 리턴한다. 중국은 false 리턴한다.
     * 사용 예)
     * boolean isKr = ECUtil.isKr(this);
     */
    public static boolean isKr(Context context) {
        String packageName = getPackageName(context);
        if ("com.lorbelix.kr".equals(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * @Title         : removeECPreferencsAllCookie
     * @Description   : 환경설정의 쿠키를 모두 삭제
     * 사용 예)
     * ECUtil.removeECPreferencsAllCookie(context);
     * */
    public static void removeECPreferencsAllCookie(Context context) {
        // Which pair of keys is cleared depends on isKr, so only the current app's cookie snapshot
        // is blanked.
        if (ECUtil.isKr(context)) {
            // 한국
            ECPreferences.put(context, "HTTP_ALL_COOKIE_KR", "");
            ECPreferences.put(context, "HTTPS_ALL_COOKIE_KR", "");
        } else {
            // 중국
            ECPreferences.put(context, "HTTP_ALL_COOKIE_CN", "");
            ECPreferences.put(context, "HTTPS_ALL_COOKIE_CN", "");
        }
    }
    /**
     * @Title : readCartCount
     * @Description : 장바구니 개수 (항상 0을 반환)
     * @return int 장바구니 개수
     */
    public static int readCartCount() {
        return 0;
    }
    /**
     * @Description 네이티브 앱과 웹에서 공통으로 사용될 기본 쿠키 생성
     * 앱 접속여부 관련 쿠키(isAppConnect, lastAppVersion) 항목을 기본값으로 생성
     * @param context 	현재 컨텍스트
     */
    public static void appDefaultCookieCopyToWebview(Context context) {
        try {
            // The version is read before either cookie is set. If the lookup fails, neither cookie
            // is written.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            ECUtil.setCookie(context,  "isAppConnect" , "Y");
            ECUtil.setCookie(context,  "lastAppVersion" , version);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * @Description header 설정하는 method. WebviewDefaultHeader 호출하는 부분만 통일 하기 위해 공통화한 method
     *
     * @param context
     * @param sendHeaders
     */
    public static void getWebviewDefaultHeader( Context context, Map<String, String> sendHeaders) {
        try {
            // If the version lookup fails, the map is left as it was, and none of the four headers
            // are added.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            sendHeaders.put("Content-Type", "text/html; charset=utf-8");
            sendHeaders.put("isAppConnect", "Y");
            sendHeaders.put("deviceModelName", Build.MODEL);
            sendHeaders.put("lastAppVersion", version);

        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static void setWeChatPayHeader(Context context, Map<String, String> headers, String url) {
        try {
            // Reads the COUNTRY_URL entry from the manifest meta-data. The Referer is added only
            // when that entry is "ko" and the target url contains the tenpay host.
            String countryUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("COUNTRY_URL");
            if("ko".equals(countryUrl)) {
                OLog.d("HttpURLLoader: For WeChatPay Set Referer");
                if(url.contains("wx.tenpay.com")) {
                    headers.put("Referer", "https://secureapi.eximbay.com/");
                }
            }


        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * @Description ECPreferenceAPI에 현재 쌓여있는 쿠키들을 저장.
     *
     * @param context 	현재 컨텍스트
     */
    public static void webviewCookieCopyToPreferences(Context context, ECConstants.LANGUAGE language) {
        CookieManager cookieManager = CookieManager.getInstance();
        if( cookieManager == null ) {
            return;
        }

        String cookieForUrl;
        // Two cookie lookups follow, first the plain base url and then the secure one. Both follow
        // the same language choice.
        if( language.equals(ECConstants.LANGUAGE.CN)){
            cookieForUrl = ECConstants.BaseUrl.CN.SHILLA_BASE_URL;
        } else {
            cookieForUrl = ECConstants.BaseUrl.KO.SHILLA_BASE_URL;
        }
        String cookieString = cookieManager.getCookie(cookieForUrl);

        if( cookieString != null ) {
            String httpKey = "HTTP_ALL_COOKIE_CN";
            String httpsKey = "HTTPS_ALL_COOKIE_CN";

            // The Korean app stores its snapshots under the KR keys, any other app under the CN
            // keys, the same pairs removeECPreferencsAllCookie clears.
            if (ECUtil.isKr(context)) {
                httpKey = "HTTP_ALL_COOKIE_KR";
                httpsKey = "HTTPS_ALL_COOKIE_KR";
            }

            ECPreferences.put(context, httpKey, cookieString);

            if( language.equals(ECConstants.LANGUAGE.CN)){
                cookieForUrl = ECConstants.BaseUrl.CN.SHILLA_BASE_URL_S;
            } else {
                cookieForUrl = ECConstants.BaseUrl.KO.SHILLA_BASE_URL_S;
            }
            String cookieStringForS = cookieManager.getCookie(cookieForUrl);
            // The secure snapshot is only looked at when the plain one was found. Each one is
            // stored only if it is non-null.
            if( cookieStringForS != null ) {
                ECPreferences.put(context, httpsKey, cookieStringForS);
            }
        }
    }

    /**
     * @Description 웹뷰 쿠키를 BasicClientCookie로 변환한다. (쿠키 저장소에는 추가하지 않음)
     * @param context
     * @param mClient
     */
    public static void webviewCookieCopyToAsyncHttpClient(Context context, AsyncHttpClient mClient) {
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        CookieManager cookieManager = CookieManager.getInstance();

        if( cookieManager == null ) {
            return;
        }

        // 1. 쿠키값
        String cookieStringForS = cookieManager.getCookie(ECConstants.SHILLA_DOMAIN_S);
        // getCookie returns null when no cookie exists for the domain, and then there is nothing
        // to convert.
        if( cookieStringForS == null ) {
            return;
        }
        String[] cookies = cookieStringForS.split(";");

        for(String cookie : cookies){

            String key = null;
            String value = "";
            // Pieces with more than one '=' leave key null and are skipped. A piece with no '='
            // becomes a cookie with an empty value.
            String[] nameValue = cookie.split("=");
            if(nameValue != null){
                if(nameValue.length == 1) key = nameValue[0].trim();
                else if(nameValue.length == 2) {
                    key = nameValue[0].trim();
                    value = nameValue[1];
                }

                if(key != null){
                    // Each cookie is built with version 1, the API root domain and path "/". It is
                    // not added to myCookieStore or mClient.
                    BasicClientCookie newCookie = new BasicClientCookie(key, value);
                    newCookie.setVersion(1);
                    newCookie.setDomain(ECConstants.SHILLA_API_ROOT);
                    newCookie.setPath("/");
                }
            }
        }
    }

    /**
     * @Description Webview의 쿠키에 key lorbelixCNRM 이 발견되면 logout 하고 기본쿠키를 설정한다 (isAppConnect / lastAppVersion)
     * @param context 	현재 컨텍스트
     */
    public static void removeCookieIfExistShilladfsCNRM(final Context context, String domain, ECConstants.LANGUAGE language) {
        CookieManager cookieManager = CookieManager.getInstance();
        if( cookieManager == null ) {
            return;
        }

        // The chosen url is not used afterwards. Only the secure domain's cookies are checked for
        // the marker.
        String url = "";
        if( language.equals(ECConstants.LANGUAGE.CN)){
            url = ECConstants.BaseUrl.CN.SHILLA_BASE_URL.replace("","/estore/kr/zh");
        } else {
            url = ECConstants.BaseUrl.KO.SHILLA_BASE_URL.replace("","/estore/kr/ko");
        }

        String cookieString = cookieManager.getCookie(ECConstants.SHILLA_DOMAIN_S);

        // Finding the marker wipes every WebView cookie and then restores only isAppConnect and
        // lastAppVersion, so session cookies are lost.
        if( cookieString != null && cookieString.contains("lorbelixCNRM")){

            /* 모든 쿠키 삭제 */
            cookieManager.removeAllCookie();

            /* 쿠키기본값 생성 */
            ECUtil.appDefaultCookieCopyToWebview(context);

            /* 바텀탭 로그아웃 */
            WeakReference<Activity> main = new WeakReference<Activity>((Activity) context);
            // The cast assumes the context is an ECBaseActivity. A mismatch raises
            // ClassCastException, which is a RuntimeException and is caught here.
            try{
                ((ECBaseActivity) main.get()).setBottomTabbarLogout();
            } catch(RuntimeException re){
                re.printStackTrace();
            }
        }
    }

    /**
     * @Description manifest에 등록된 app의 version정보 가져옴
     * @Return String versionName
     */
    public static String getAppVersion(Context mContext) {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // This is reached only when the package lookup fails, so callers get an empty string,
        // never null.
        return "";
    }

    public static String getString(Context context, int resID) {
        return context.getResources().getString(resID);
    }

    public static int getIdentifierDrawable(Context context, String mRes) {
        return context.getResources().getIdentifier(mRes, "drawable", context.getPackageName());
    }
    
}
