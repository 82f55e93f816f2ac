package com.pellavio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pellavio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "D10";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "1.6.2";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
