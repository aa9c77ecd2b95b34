package unnamed;

import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a device the BLE scan found, through the SDK's BLE manager (the connect manager): a BLE device into the
 * current home, a BLE+Wi-Fi device with the Wi-Fi to join and the pairing token. The listener hears how it ends.
 */
public class BindTracker {

    public static void registerBindListener(String uuid, ITuyaBleConfigListener listener) {
        TuyaHomeSdk.getBleManager().startBleConfig(uuid, new HashMap<String, Object>(), listener);
    }

    public static void startConfig(String uuid, String ssid, String password, String token, ITuyaBleConfigListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("ssid", ssid);
        params.put("password", password);
        params.put("token", token);
        TuyaHomeSdk.getBleManager().startBleConfig(uuid, params, listener);
    }

    public static void stopConfig(String uuid) {
        TuyaHomeSdk.getBleManager().stopBleConfig(uuid);
    }

    /** 1: the device also joins 5 GHz Wi-Fi. */
    public static int getWifiBand(String uuid) {
        return TuyaHomeSdk.getBleManager().getSupport5GFlag(uuid);
    }
}
