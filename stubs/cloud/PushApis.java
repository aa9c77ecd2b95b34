// Part of the cloud stand-in (see Cloud): push settings ("pushStatus": phone id -> 1/0; "pushTypeStatus":
// uid/type -> on/off, on until set; "pushDevices": push id -> [uid, provider]).
package cloud;

import com.tuya.smart.sdk.bean.push.PushStatusBean;

import java.util.Arrays;
import java.util.List;

final class PushApis {
    static void install() {
        Cloud.api("tuya.m.push.status.get", true, r -> {
            PushStatusBean status = new PushStatusBean();
            status.setIsPushEnable(String.valueOf(Cloud.<String, Integer>table("pushStatus").getOrDefault(r.need("deviceId"), 1)));
            return status;
        });
        Cloud.api("tuya.m.push.status.set", true, r -> {
            Cloud.<String, Integer>table("pushStatus").put(r.need("deviceId"), r.integer("status"));
            return true;
        });
        Cloud.api("tuya.m.push.type.status.get", true,
                r -> Cloud.<String, Boolean>table("pushTypeStatus").getOrDefault(r.uid() + "/" + r.need("type"), true));
        Cloud.api("tuya.m.push.type.status.set", true, r -> {
            Cloud.<String, Boolean>table("pushTypeStatus").put(r.uid() + "/" + r.need("type"), r.bool("isOpen"));
            return true;
        });
        Cloud.api("tuya.m.push.device.register", true, r -> {
            List<String> device = Arrays.asList(r.uid(), r.need("provider"));
            Cloud.<String, List<String>>table("pushDevices").put(r.need("pushId"), device);
            return true;
        });
    }
}
