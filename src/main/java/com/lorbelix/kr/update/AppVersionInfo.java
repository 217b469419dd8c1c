/*
 * Holds the fields parsed from the app-version response; each is an empty string when the response
 * lacks it.
 */
package com.lorbelix.kr.update;

public class AppVersionInfo {
    public String version;
    public String releaseDate;
    public String updateStartDate;
    public String storeUrl;
}
