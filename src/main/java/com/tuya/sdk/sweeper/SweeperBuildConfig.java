/*
 * Holds compile-time build constants for the sweeper module: application id, build type, debug
 * flag, version code, flavor and version name.
 */
package com.tuya.sdk.sweeper;

public final class SweeperBuildConfig {
    public static final String APPLICATION_ID = "com.tuya.smart.sweeper";


    @Deprecated
    public static final String APPLICATION_ID_LEGACY = "com.tuya.smart.sweeper";
    public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 9;
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "3.20.0r149-rc.50";
}
