package com.lorbelix.kr;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorbelix.kr";
  public static final String BUILD_TYPE = "releaseQa";
  public static final int VERSION_CODE = 63;
  public static final String VERSION_NAME = "1.10.13";
  public static final boolean needQaBuild = true;
  public static final String testUrlType = "QA";
}
