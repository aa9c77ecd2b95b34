package unnamed;

import android.content.Context;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.TimeZone;

public class TimeZoneHelper {

    /** The device's time zone, or the phone's when the device names none. */
    public static TimeZone getTimeZone(Context context, String devId) {
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        return device == null || device.getTimezoneId() == null ? TimeZone.getDefault() : TimeZone.getTimeZone(device.getTimezoneId());
    }
}
