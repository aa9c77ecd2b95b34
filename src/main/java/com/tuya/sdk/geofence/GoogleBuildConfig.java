/*
 * Build-time constants for the Google geofence variant. They describe a non-debug release build
 * with an empty flavor, version code 1 and version name "1.0", and the static block below assigns
 * each of them once.
 */
package com.tuya.sdk.geofence;

public final class GoogleBuildConfig {
    public static final boolean DEBUG;
    public static final String APPLICATION_ID;
    @Deprecated
    public static final String LIBRARY_PACKAGE_NAME;
    public static final String BUILD_TYPE;
    public static final String FLAVOR;
    public static final int VERSION_CODE;
    public static final String VERSION_NAME;

    public GoogleBuildConfig() {
    }

    static {
        DEBUG = Boolean.parseBoolean("false");
        APPLICATION_ID = "com.tuya.sdk.geofence.google";
        LIBRARY_PACKAGE_NAME = "com.tuya.sdk.geofence.google";
        BUILD_TYPE = "release";
        FLAVOR = "";
        VERSION_CODE = 1;
        VERSION_NAME = "1.0";
    }
}
