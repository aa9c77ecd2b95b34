package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.tuya.smart.deviceconfig.auto.activity.AddDeviceActivity;
import com.tuya.smart.deviceconfig.base.activity.DeviceConfigActivity;
import com.tuya.smart.deviceconfig.base.fragment.ResetDeviceFullPageFragment;

/**
 * Opens the pages of pairing by number.
 */
public class ActivatorPageRouter {
    /** The add-device page: what is found around the phone and on the LAN. */
    public static final int PAGE_ADD_DEVICE = 1;
    /** How to reset the device into pairing mode. */
    public static final int PAGE_RESET_GUIDE = 2;
    /** The device is reset: back to the add-device page, which pairs it over the chosen Wi-Fi. */
    public static final int PAGE_WIFI_CONFIG = 4;

    public static void open(Activity activity, int page) {
        switch (page) {
            case PAGE_RESET_GUIDE:
                activity.startActivity(DeviceConfigActivity.intent(activity, ResetDeviceFullPageFragment.class));
                break;
            case PAGE_WIFI_CONFIG:
                activity.startActivity(new Intent(activity, AddDeviceActivity.class).putExtra(AddDeviceActivity.EXTRA_PAIR_WIFI, true)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            default:
                activity.startActivity(new Intent(activity, AddDeviceActivity.class));
                break;
        }
    }
}
