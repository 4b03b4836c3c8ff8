/*
 * Holds fixed build constants for the release build: package name, debug flag, build type and
 * version.
 */
package com.raltevo.android.tools.buildinfo;

public final class BuildInfo {
  public static final String PACKAGE_NAME = "com.raltevo.android.tools";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 68;
  public static final String VERSION_NAME = "7.2202.0";
}
