package com.lorbelix.ec.krcommon;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.lorbelix.ec.krcommon";
  public static final String BUILD_TYPE = "releaseQa";
  public static final boolean needQaBuild = true;
}
