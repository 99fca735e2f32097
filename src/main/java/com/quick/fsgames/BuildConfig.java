package com.quick.fsgames;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quick.fs11ybb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fs11ybb";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String ProductCode = "YOUR_PRODUCT_CODE";
  public static final String ProductKey = "YOUR_PRODUCT_KEY";
}
