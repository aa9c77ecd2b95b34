/*
 * Sends data-point commands to the SDK as JSON strings, either to a device or to a group, by id.
 * Every method ends in one of two publishDps calls. The mesh variants have no path of their own:
 * the SIG and BLE mesh group calls go through sendGroupCommand, and sendSigMeshCommand goes
 * through sendDeviceJson. A null callback is passed, so no result comes back.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.Map;

/**
 * Publishes a scene action's DPs to a device or group from the phone.
 */
public class DeviceCommandIssuer {

    public static void sendDeviceJson(String devId, String dps) {
        TuyaHomeSdk.newDeviceInstance(devId).publishDps(dps, null);
    }

    public static void sendDeviceMap(String devId, Map<String, Object> dps) {
        // The map is serialized as a JSON object, e.g. {"1":true}.
        sendDeviceJson(devId, JSON.toJSONString(dps));
    }

    public static void sendDeviceCommand(DeviceBean device, String dps) {
        sendDeviceJson(device.getDevId(), dps);
    }

    public static void sendSigMeshCommand(DeviceBean device, String dps) {
        sendDeviceJson(device.getDevId(), dps);
    }

    public static void sendGroupCommand(GroupBean group, String dps) {
        TuyaHomeSdk.newGroupInstance(group.getId()).publishDps(dps, null);
    }

    public static void sendGroupSigMeshCommand(GroupBean group, String dps) {
        sendGroupCommand(group, dps);
    }

    public static void sendGroupBleMeshCommand(GroupBean group, String dps) {
        sendGroupCommand(group, dps);
    }
}
