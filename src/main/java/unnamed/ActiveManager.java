package unnamed;

import com.tuya.smart.activator.core.api.ITyActiveManager;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;

/**
 * Activates a BLE+Wi-Fi device. Waits for the BLE core (ConnectManager) to come into the build: until then it
 * reports that it can't.
 */
public class ActiveManager implements ITyActiveManager {

    @Override
    public void a(ActiveBuilder builder) {
        TyDeviceActiveErrorBean error = new TyDeviceActiveErrorBean();
        error.setErrCode("BLE_NOT_SUPPORT");
        error.setErrMsg("no BLE core");
        builder.getListener().a(error);
    }

    @Override
    public void a() {
    }
}
