/*
 * Supplies a panel's top-bar title and its menu action from one TopBarConfig. getTitle uses the
 * group name when the group id is positive and otherwise the device name, both from the SDK's
 * cached data; showMenu hands the config's device id in a Bundle to the camera settings screen.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.ipc.panel.activity.CameraSettingActivity;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

/**
 * The top bar's title and right menu of a panel: the menu opens the device's settings for a result (1092).
 */
public class TopMenuKit {
    public static final int REQUEST_CODE_MENU = 1092;
    private final TopBarConfig config;

    public TopMenuKit(TopBarConfig config) {
        this.config = config;
    }

    public String getTitle() {
        if (config.getGroupId() > 0) {
            GroupBean group = TuyaHomeSdk.getDataInstance().getGroupBean(config.getGroupId());
            // An unknown group or device gives an empty title rather than null.
            return group == null ? "" : group.getName();
        }
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(config.getDeviceId());
        return device == null ? "" : device.getName();
    }

    public void showMenu(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString(PanelInfoUtils.EXTRA_DEV_ID, config.getDeviceId());
        RouteUtils.openActivity(activity, bundle, REQUEST_CODE_MENU, CameraSettingActivity.class);
    }
}
