/*
 * Holds the shop base URL and builds the app-version endpoint, with fixed ncode and pcode values,
 * that ForceUpdateManager requests.
 */
package com.lorbelix.kr.util;

public final class ApiConfig {

    public static final String BASE_URL = "https://www.duty-free-shop.example";

    public static String getAppVersionUrl() {
        return BASE_URL
                + "/estore/kr/ko/getAppVersion"
                + "?ncode=01"
                + "&pcode=01";
    }
}
