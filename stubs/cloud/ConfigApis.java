// Part of the cloud stand-in (see Cloud): pairing. Activation tokens ("activeTokens": token -> ActiveTokenBean,
// "tokenDevices": token -> devIds), the devices' own activation with a token or under their gateway (they join the
// token's home: "devices" and the home's device list), product info ("products": productId -> {name, icon}),
// domains ("domains": "bizCode/key" -> url), the waiting devices the home's devices heard ("lightning": devId ->
// [{uuid, productId, name}]), the homes' BLE mesh networks ("meshes": meshId -> BlueMeshBean,
// "meshHome": meshId -> homeId) and the pairing guides ("linkModeGuides": linkMode -> {videoUrl, helpUrl}).
package cloud;

import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.config.bean.ActiveTokenBean;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ConfigApis {
    private static final long TOKEN_LIFETIME_MS = 10 * 60 * 1000;
    private static long nextId = 100;

    static void install() {
        Cloud.api("tuya.m.device.token.create", true, r -> {
            HomeBean home = HomeApis.home(r, r.lng("homeId"));
            ActiveTokenBean token = new ActiveTokenBean();
            token.setToken(random(8));
            token.setSecret(random(4));
            token.setHomeId(home.getHomeId());
            token.setExpireTime(System.currentTimeMillis() + TOKEN_LIFETIME_MS);
            Cloud.<String, ActiveTokenBean>table("activeTokens").put(token.getToken(), token);
            // the pairing token a BLE+Wi-Fi device gets ("<region><token><secret>", see BleApis)
            Cloud.<String, Long>table("tokens").put(TuyaSmartNetWork.getRegion() + token.getToken() + token.getSecret(), home.getHomeId());
            return token;
        });
        Cloud.api("tuya.device.active", false, r -> {
            ActiveTokenBean token = Cloud.<String, ActiveTokenBean>table("activeTokens").get(r.str("token"));
            if (token == null || token.getExpireTime() < System.currentTimeMillis()) {
                throw Cloud.fail("TOKEN_INVALID", "activation token is invalid or expired");
            }
            HomeBean home = Cloud.<Long, HomeBean>table("homes").get(token.getHomeId());
            DeviceBean device = newDevice(home, r.need("uuid"), r.str("productId"), r.str("name"));
            Cloud.<String, List<String>>table("tokenDevices").computeIfAbsent(token.getToken(), k -> new ArrayList<>()).add(device.getDevId());
            return device;
        });
        Cloud.api("tuya.device.sub.active", false, r -> {
            HomeBean home = homeOf(r.need("gwId"));
            if (home == null) {
                throw Cloud.fail("DEVICE_NOT_EXIST", "gateway is in no home");
            }
            DeviceBean device = newDevice(home, r.need("uuid"), r.str("productId"), r.str("name"));
            device.setZigBeeSubDev(true);
            return device;
        });
        Cloud.api("tuya.m.device.list.token", true, r -> {
            ActiveTokenBean token = Cloud.<String, ActiveTokenBean>table("activeTokens").get(r.need("token"));
            if (token == null) {
                throw Cloud.fail("TOKEN_INVALID", "activation token is invalid");
            }
            HomeApis.home(r, token.getHomeId());
            ConfigDevResp resp = new ConfigDevResp();
            for (String devId : Cloud.<String, List<String>>table("tokenDevices").getOrDefault(token.getToken(), new ArrayList<>())) {
                DeviceBean device = Cloud.<String, DeviceBean>table("devices").get(devId);
                GwDevResp item = new GwDevResp();
                item.setId(devId);
                item.setUuid(device.getUuid());
                item.setName(device.getName());
                resp.getSuccessDevices().add(item);
            }
            return resp;
        });
        Cloud.api("tuya.m.device.lightning.list", true, r -> {
            List<Object> heard = new ArrayList<>();
            for (Object serverId : (List<?>) r.get("serverIds")) {
                HomeBean home = homeOf(String.valueOf(serverId));
                if (home != null && r.uid().equals(Cloud.<Long, String>table("homeOwner").get(home.getHomeId()))) {
                    heard.addAll(Cloud.<String, List<Object>>table("lightning").getOrDefault(String.valueOf(serverId), new ArrayList<>()));
                }
            }
            return heard;
        });
        Cloud.api("tuya.m.product.info.get", true, r -> {
            Map<String, Object> product = Cloud.<String, Map<String, Object>>table("products").get(r.str("productId"));
            if (product == null) {
                throw Cloud.fail("PRODUCT_NOT_EXIST", "product does not exist");
            }
            return product;
        });
        Cloud.api("tuya.m.location.bind.devices", true, r -> {
            HomeBean home = HomeApis.home(r, r.lng("gid"));
            for (Object devId : (List<?>) r.get("devIds")) {
                DeviceBean device = Cloud.<String, DeviceBean>table("devices").get(String.valueOf(devId));
                HomeBean owner = device == null ? null : homeOf(device.getDevId());
                if (owner != null && owner != home) {
                    throw Cloud.fail("DEVICE_ALREADY_BIND", "device is bound to another home");
                }
                if (device == null) {
                    throw Cloud.fail("DEVICE_NOT_EXIST", "device does not exist");
                }
                if (owner == null) {
                    home.getDeviceList().add(device);
                }
            }
            return true;
        });
        Cloud.api("tuya.m.app.domain.query", true, r -> {
            String url = Cloud.<String, String>table("domains").get(r.str("bizCode") + "/" + r.str("key"));
            if (url == null) {
                throw Cloud.fail("DOMAIN_NOT_FOUND", "no such domain");
            }
            return url;
        });
        Cloud.api("tuya.m.device.config.guide.get", true, r -> {
            Map<String, String> guide = Cloud.<Integer, Map<String, String>>table("linkModeGuides").get((int) r.lng("linkMode"));
            if (guide == null) {
                throw Cloud.fail("GUIDE_NOT_EXIST", "no guide for this mode");
            }
            return guide;
        });
        Cloud.api("tuya.m.mesh.list", true, r -> {
            HomeApis.home(r, r.lng("homeId"));
            List<BlueMeshBean> meshes = new ArrayList<>();
            for (Map.Entry<String, Long> entry : Cloud.<String, Long>table("meshHome").entrySet()) {
                if (entry.getValue() == r.lng("homeId")) {
                    meshes.add(Cloud.<String, BlueMeshBean>table("meshes").get(entry.getKey()));
                }
            }
            return meshes;
        });
        Cloud.api("tuya.m.mesh.create", true, r -> {
            HomeBean home = HomeApis.home(r, r.lng("homeId"));
            BlueMeshBean mesh = new BlueMeshBean();
            mesh.setMeshId("mesh" + (++nextId));
            mesh.setName(r.need("name"));
            mesh.setCode(random(8));
            mesh.setPassword(random(8));
            Cloud.<String, BlueMeshBean>table("meshes").put(mesh.getMeshId(), mesh);
            Cloud.<String, Long>table("meshHome").put(mesh.getMeshId(), home.getHomeId());
            return mesh;
        });
        Cloud.api("tuya.m.mesh.device.add", true, r -> {
            Long homeId = Cloud.<String, Long>table("meshHome").get(r.need("meshId"));
            if (homeId == null) {
                throw Cloud.fail("MESH_NOT_EXIST", "mesh does not exist");
            }
            HomeBean home = HomeApis.home(r, homeId);
            for (DeviceBean device : Cloud.<String, DeviceBean>table("devices").values()) {
                if (r.need("mac").equals(device.getMac())) {
                    throw Cloud.fail("20019", "device is already bound");
                }
            }
            DeviceBean device = newDevice(home, r.need("mac"), r.str("productId"), null);
            device.setMac(r.need("mac"));
            device.setMeshId(r.need("meshId"));
            device.setNodeId(Long.toHexString(nextId));
            return device;
        });
    }

    /** A device activates itself into a home; a device (by uuid) already in another home stays there. */
    private static DeviceBean newDevice(HomeBean home, String uuid, String productId, String name) {
        for (DeviceBean device : Cloud.<String, DeviceBean>table("devices").values()) {
            if (uuid.equals(device.getUuid())) {
                if (homeOf(device.getDevId()) != home) {
                    throw Cloud.fail("DEVICE_ALREADY_BIND", "device is bound to another home");
                }
                return device;
            }
        }
        Map<String, Object> product = Cloud.<String, Map<String, Object>>table("products").get(productId);
        DeviceBean device = new DeviceBean();
        device.setDevId("vdev" + (++nextId));
        device.setUuid(uuid);
        device.setProductId(productId);
        device.setName(name != null ? name : product != null ? (String) product.get("name") : uuid);
        device.setIconUrl(product != null ? (String) product.get("icon") : null);
        Cloud.<String, DeviceBean>table("devices").put(device.getDevId(), device);
        home.getDeviceList().add(device);
        return device;
    }

    /** The home a device is in, or null. */
    private static HomeBean homeOf(String devId) {
        for (HomeBean home : Cloud.<Long, HomeBean>table("homes").values()) {
            for (DeviceBean device : home.getDeviceList()) {
                if (device.getDevId().equals(devId)) {
                    return home;
                }
            }
        }
        return null;
    }

    private static String random(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }
}
