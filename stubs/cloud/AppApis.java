// Part of the cloud stand-in (see Cloud): the app's releases ("appReleases": version -> {version, url, desc}) and the
// language resource files of its debug buckets ("languageBuckets": bucket -> file url), the cloud's regions
// ("regions": server code -> name) and the firmware the cloud offers to devices ("firmwareUpgrades": devId -> version).
package cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Map;

final class AppApis {
    static void install() {
        Cloud.api("tuya.m.app.version.check", false, r -> {
            JSONObject newest = null;
            String newestVersion = r.need("version");
            for (Map.Entry<String, JSONObject> release : Cloud.<String, JSONObject>table("appReleases").entrySet()) {
                if (compare(release.getKey(), newestVersion) > 0) {
                    newest = release.getValue();
                    newestVersion = release.getKey();
                }
            }
            return newest;
        });
        Cloud.api("tuya.m.region.list", false, r -> {
            JSONArray servers = new JSONArray();
            for (Map.Entry<String, String> region : Cloud.<String, String>table("regions").entrySet()) {
                JSONObject server = new JSONObject();
                server.put("server", region.getKey());
                server.put("name", region.getValue());
                servers.add(server);
            }
            return Collections.singletonMap("servers", servers);
        });
        Cloud.api("tuya.m.device.upgrade.info", true, r -> Cloud.<String, String>table("firmwareUpgrades").get(r.need("devId")));
        Cloud.api("tuya.m.language.debug", true, r -> {
            JSONObject resource = new JSONObject();
            resource.put("fileUrl", Cloud.<String, String>table("languageBuckets").get(r.need("languageBucket")));
            return resource;
        });
    }

    /** Compares dotted version numbers ("3.20.1" > "3.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
