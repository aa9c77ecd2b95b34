// Part of the cloud stand-in (see Cloud): the user's geofences ("fences": fenceId -> TuyaGeoFence, "fenceOwner":
// fenceId -> uid, "fenceReports": fenceId -> last action reported) and the last places of anti-lost tags
// ("deviceLocations": devId -> {lon, lat}).
package cloud;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LocationApis {

    static void install() {
        Cloud.api("tuya.m.linkage.fence.query", true, request -> {
            List<TuyaGeoFence> fences = new ArrayList<>();
            Map<String, String> owners = Cloud.table("fenceOwner");
            for (Map.Entry<String, String> entry : owners.entrySet()) {
                if (entry.getValue().equals(request.uid())) {
                    fences.add(Cloud.<String, TuyaGeoFence>table("fences").get(entry.getKey()));
                }
            }
            return fences;
        });
        Cloud.api("tuya.m.linkage.pass.fence.report", true, request -> {
            String fenceId = request.need("fenceId");
            if (!request.uid().equals(Cloud.<String, String>table("fenceOwner").get(fenceId))) {
                throw Cloud.fail("FENCE_NOT_EXIST", "geofence does not exist");
            }
            Cloud.<String, String>table("fenceReports").put(fenceId, request.need("action"));
            return true;
        });
        Cloud.api("tuya.m.device.location.report", true, request -> {
            String devId = request.need("devId");
            if (Cloud.<String, DeviceBean>table("devices").get(devId) == null) {
                throw Cloud.fail("DEVICE_NOT_EXIST", "device does not exist");
            }
            Map<String, String> location = new HashMap<>();
            location.put("lon", request.need("lon"));
            location.put("lat", request.need("lat"));
            Cloud.<String, Map<String, String>>table("deviceLocations").put(devId, location);
            return true;
        });
    }
}
