package unnamed;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Collections;
import java.util.List;

/**
 * What is being paired in the current home: the pairing modes of the device to add and the device itself.
 */
public class CurrentHomeManager {
    private static final ConfigInfo CONFIG_INFO = new ConfigInfo();
    private static DeviceBean currentDeviceBean;

    public static ConfigInfo getConfigInfo() {
        return CONFIG_INFO;
    }

    public static DeviceBean getCurrentDeviceBean() {
        return currentDeviceBean;
    }

    public static class ConfigInfo {
        public List<Integer> getLinkModeTypes() {
            return Collections.singletonList(LinkModeType.EZ.getType());
        }
    }
}
