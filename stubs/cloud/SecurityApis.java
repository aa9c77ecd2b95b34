// Part of the cloud stand-in (see Cloud): home security. "securityMode": homeId -> armed mode (set when the home's
// security is initialised), "emergencyContacts": homeId -> contacts, "securityAlarms": homeId -> alarm records
// ({title, createDate, deviceName, roomName}), "securitySensors": "homeId:mode" -> the sensors armed in that mode.
// A home's gateways are its Zigbee gateways; arming answers each one's state.
package cloud;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.optimus.security.base.api.bean.alarm.AlarmContactBean;
import com.tuya.smart.optimus.security.base.api.bean.armed.HomeStateBean;
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SecurityApis {
    static void install() {
        Cloud.api("tuya.m.security.home.initialize", true, request -> {
            Cloud.<Long, String>table("securityMode").putIfAbsent(home(request).getHomeId(), "DISARMED");
            return true;
        });
        Cloud.api("tuya.m.security.home.state", true, request -> mode(request));
        Cloud.api("tuya.m.security.mode.arm", true, request -> {
            mode(request);
            Cloud.<Long, String>table("securityMode").put(request.gid(), request.need("mode"));
            List<HomeStateBean> gateways = new ArrayList<>();
            for (DeviceBean device : home(request).getDeviceList()) {
                if (device.isZigBeeWifi()) {
                    HomeStateBean state = new HomeStateBean();
                    state.setDeviceId(device.getDevId());
                    state.setState(Boolean.TRUE.equals(device.getIsOnline()) ? "1" : "0");
                    gateways.add(state);
                }
            }
            return gateways;
        });
        Cloud.api("tuya.m.security.emergency.contacts", true, request -> contacts(request));
        Cloud.api("tuya.m.security.emergency.contacts.save", true, request -> {
            mode(request);
            Cloud.table("emergencyContacts").put(request.gid(), JSON.parseArray(request.need("contacts"), EmergencyContactBean.class));
            return true;
        });
        Cloud.api("tuya.m.security.alarm.contacts", true, request -> {
            List<AlarmContactBean> alarmContacts = new ArrayList<>();
            for (EmergencyContactBean contact : contacts(request)) {
                AlarmContactBean alarmContact = new AlarmContactBean();
                alarmContact.setName(contact.getFirstName() + " " + contact.getLastName());
                alarmContact.setPhone(contact.getPhone());
                alarmContact.setAreaCode(contact.getAreaCode());
                alarmContacts.add(alarmContact);
            }
            return alarmContacts;
        });
        Cloud.api("tuya.m.security.alarm.list", true, request -> {
            mode(request);
            return Cloud.<Long, List<Map<String, Object>>>table("securityAlarms").getOrDefault(request.gid(), new ArrayList<>());
        });
        Cloud.api("tuya.m.security.mode.sensors", true, request -> {
            mode(request);
            return Cloud.<String, List<String>>table("securitySensors").getOrDefault(request.gid() + ":" + request.need("mode"), new ArrayList<>());
        });
        Cloud.api("tuya.m.security.mode.sensors.save", true, request -> {
            mode(request);
            Cloud.table("securitySensors").put(request.gid() + ":" + request.need("mode"), JSON.parseArray(request.need("devIds"), String.class));
            return true;
        });
    }

    private static HomeBean home(CloudRequest request) {
        return HomeApis.home(request, request.gid());
    }

    /** The home's armed mode; fails for a home whose security was never initialised. */
    private static String mode(CloudRequest request) {
        String mode = Cloud.<Long, String>table("securityMode").get(home(request).getHomeId());
        if (mode == null) {
            throw Cloud.fail("SECURITY_NOT_INITIALIZED", "home security is not initialized");
        }
        return mode;
    }

    private static List<EmergencyContactBean> contacts(CloudRequest request) {
        mode(request);
        return Cloud.<Long, List<EmergencyContactBean>>table("emergencyContacts").getOrDefault(request.gid(), new ArrayList<>());
    }
}
