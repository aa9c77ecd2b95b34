/*
 * Reads the SSID of the network the phone is connected to through the system WifiManager, behind
 * one shared instance.
 */
package com.tuya.smart.deviceconfig.utils.wifiutil;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import unnamed.AppServices;

/**
 * The phone's Wi-Fi.
 */
public class Wifi {
    public static final Wifi INSTANCE = new Wifi();

    /** The name of the network the phone is connected to, or null. */
    public String getSsid() {
        WifiManager manager = (WifiManager) AppServices.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // A missing manager, no connection info, a null SSID or the platform's unknown-SSID
        // placeholder all give null.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // Android wraps UTF-8 network names in quotes, so "Home" in quotes becomes Home, and an
        // unquoted name is returned as it is.
        return ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}
