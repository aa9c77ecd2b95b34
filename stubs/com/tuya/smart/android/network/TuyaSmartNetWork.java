// Stand-in for the maker's network library (can't be had here): the cloud's switch to fall back to older protocols.
package com.tuya.smart.android.network;

public class TuyaSmartNetWork {
    public static Boolean needDemotion;

    public static boolean getNeedDemotion(boolean defaultValue) {
        return needDemotion == null ? defaultValue : needDemotion;
    }
}
