/*
 * Reads the phone's network state from the platform's system services; each check is a static call
 * that needs only a Context. A missing service or missing connection info makes the check return
 * false rather than throw.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi: whether it is connected, and to a network devices can't join (5 GHz).
 */
public class ConnectivityChecker {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // This is true only for an active connection whose transport is Wi-Fi. Mobile data or no
        // network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isUnsupportedWifi(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        // getFrequency is in MHz. 2.4 GHz channels sit near 2412–2484 and stay below 4900, while 5
        // GHz channels (about 5180 and up) go above it.
        return info != null && info.getFrequency() > 4900;
    }
}
