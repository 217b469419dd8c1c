/*
 * Decides whether the installed app must be updated. check starts a worker thread that sends a GET
 * to the version endpoint from ApiConfig, reads the JSON body and compares the installed
 * versionName with the server's version through VersionComparator.isLower. A force update is
 * reported only when the installed version is lower and the server's updateStartDate is today or
 * earlier; otherwise the result is up to date. Every outcome, including failures, goes to the
 * Callback through a Handler on the main looper, so callers can touch UI from it.
 */
package com.lorbelix.kr.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorbelix.kr.util.ApiConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 강제 업데이트 체크 매니저
 * <p>
 * - 앱 버전 API 호출
 * - 현재 버전과 버전 비교
 * - 업데이트 시작일 비교
 * - 콜백으로 업데이트 필요 여부 전달
 */
public class ForceUpdateManager {

    /**
     * One of these methods is called on the main thread for each call to check.
     */
    public interface Callback {
        void onUpToDate();

        void onForceUpdateRequired(AppVersionInfo info);

        void onError(String message);
    }

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ForceUpdateManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once; the network work runs on a new thread per call, so overlapping calls each
     * post their own result.
     */
    public void check(Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                BufferedReader reader = null;

                try {
                    String currentVersion = getCurrentAppVersion();
                    String targetUrl = buildAppVersionUrl();

                    URL url = new URL(targetUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setRequestProperty("Accept-Language", "ko-KR,ko;q=0.9,en-US;q=0.8,en;q=0.7");
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0");

                    int httpCode = conn.getResponseCode();
                    // Non-2xx responses are still read from the error stream, so a JSON error body
                    // reaches the code check below and is reported together with the body text.
                    InputStream inputStream = (httpCode >= 200 && httpCode < 300)
                            ? conn.getInputStream()
                            : conn.getErrorStream();

                    // getErrorStream gives null when the server sent no body.
                    if (inputStream == null) {
                        postError(callback, "API response stream is null");
                        return;
                    }

                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    String responseResult = sb.toString();
                    JSONObject appObj = new JSONObject(responseResult);

                    String code = appObj.optString("code", "");

                    // The code field must read "200"; optString also turns a numeric 200 into that
                    // text, and a missing field gives "" and so an error.
                    if (!"200".equals(code)) {
                        postError(callback, "API code error: " + code + ", response=" + responseResult);
                        return;
                    }

                    AppVersionInfo info = new AppVersionInfo();
                    info.version = appObj.optString("version", "");
                    info.releaseDate = appObj.optString("releaseDate", "");
                    info.updateStartDate = appObj.optString("updateStartDate", "");
                    info.storeUrl = appObj.optString("storeUrl", "");

                    // A missing version gives "", whose single empty part makes parseInt throw, so
                    // the catch reports an error; the same happens for non-numeric parts such as
                    // "13-qa".
                    boolean lower = VersionComparator.isLower(currentVersion, info.version);
                    boolean dateReached = isUpdateStartDateReached(info.updateStartDate);

                    // Example: installed 1.10.3 against server 1.10.5 is lower, but while
                    // updateStartDate is still in the future the result is up to date.
                    if (lower && dateReached) {
                        postForceUpdate(callback, info);
                    } else {
                        postUpToDate(callback);
                    }

                } catch (Exception e) {
                    Log.e("ForceUpdate", "예외 발생", e);
                    // getMessage may be null, in which case onError receives null.
                    postError(callback, e.getMessage());
                } finally {
                    // Closing the reader also closes the underlying stream; disconnect then
                    // releases the connection.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ignore) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private String buildAppVersionUrl() {
        return ApiConfig.getAppVersionUrl();
    }

    private String getCurrentAppVersion() {
        try {
            return activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falling back to "0.0.0" makes any server version with a nonzero part count as newer.
            return "0.0.0";
        }
    }

    private boolean isUpdateStartDateReached(String updateStartDate) {
        try {
            // Formatting and then reparsing the current time drops the time of day, so dates
            // compare by calendar day in the default time zone; a start date equal to today counts
            // as reached.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Non-lenient parsing rejects values such as month 13; that, an empty string or any
            // other parse failure returns false, so no force update happens.
            sdf.setLenient(false);

            Date today = sdf.parse(sdf.format(new Date()));
            Date startDate = sdf.parse(updateStartDate);

            return today != null && startDate != null && !today.before(startDate);
        } catch (Exception e) {
            Log.e("ForceUpdate", "날짜 파싱 실패: " + updateStartDate, e);
            return false;
        }
    }

    /**
     * Each post helper hands the result to the main looper instead of calling the callback on the
     * worker thread.
     */
    private void postUpToDate(final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUpToDate();
            }
        });
    }

    private void postForceUpdate(final Callback callback, final AppVersionInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onForceUpdateRequired(info);
            }
        });
    }

    private void postError(final Callback callback, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(message);
            }
        });
    }
}
