package unnamed;

import com.tuya.smart.activator.core.api.ITyActiveManager;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Activates a BLE+Wi-Fi device through the BLE core (BindTracker, the connect manager): the device gets the Wi-Fi
 * and the token over BLE and comes online in the token's home. stopActive() stops.
 */
public class ActiveManager implements ITyActiveManager {
    /**
     * Kept so stopActive stops the same device; null until startActive.
     */
    private String uuid;

    @Override
    public void startActive(final ActiveBuilder builder) {
        uuid = builder.getUuid();
        // The Wi-Fi password and token reach the device over BLE; the token decides which home it
        // joins.
        BindTracker.startConfig(uuid, builder.getSsid(), builder.getPassword(), builder.getToken(), new ITuyaBleConfigListener() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                builder.getListener().onActiveSuccess(deviceBean);
            }

            @Override
            public void onFail(String code, String msg, Object handle) {
                TyDeviceActiveErrorBean error = new TyDeviceActiveErrorBean();
                // The BLE code and message go into the error as they came.
                error.setErrCode(code);
                error.setErrMsg(msg);
                builder.getListener().onActiveError(error);
            }
        });
    }

    @Override
    public void stopActive() {
        // Before any start there is nothing to stop.
        if (uuid != null) {
            BindTracker.stopConfig(uuid);
        }
    }
}
