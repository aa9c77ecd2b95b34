// Stand-in for the devices around the phone (can't be had here): the Wi-Fi router and the devices that wait to be
// paired. A Wi-Fi device in EZ mode joins the LAN when it hears the router's name and password; a Zigbee device
// waits for the gateway that hears it. A test puts them here; a device leaves once it is paired.
package devices;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Air {
    public static String routerSsid;
    public static String routerPassword;
    /** Wi-Fi devices waiting to be paired (uuid, productId, name). */
    public static final List<DeviceBean> ezDevices = new CopyOnWriteArrayList<>();
    /** Zigbee devices waiting to be paired, by the id of the gateway that hears them. */
    public static final Map<String, List<DeviceBean>> subDevices = new ConcurrentHashMap<>();

    private Air() {
    }

    public static DeviceBean waiting(String uuid, String productId, String name) {
        DeviceBean device = new DeviceBean();
        device.setUuid(uuid);
        device.setProductId(productId);
        device.setName(name);
        return device;
    }

    /** Nothing around the phone and nothing on the LAN. */
    public static void reset() {
        routerSsid = null;
        routerPassword = null;
        ezDevices.clear();
        subDevices.clear();
        Lan.INSTANCE.reset();
    }
}
