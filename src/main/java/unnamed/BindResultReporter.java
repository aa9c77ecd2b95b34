package unnamed;

import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.TuyaSdk;

/**
 * Tells the pairing flow how binding a device ended (status 1 success, 2 failure), on the SDK's event bus.
 */
public class BindResultReporter {

    public static void report(String devId, String uuid, String name, int status, String code, String msg, ConfigErrorBean errorBean) {
        L.d("BindResultReporter", "report: uuid = " + uuid + ", status = " + status + ", code = " + code + ", msg = " + msg);
        TuyaSdk.getEventBus().post(new ConfigResultEvent(uuid, devId, name,
                status == 1 ? ConfigResultEvent.ResultStatus.SUCCESS : ConfigResultEvent.ResultStatus.FAILURE, errorBean, null));
    }
}
