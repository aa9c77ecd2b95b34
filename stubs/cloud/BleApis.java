// Part of the cloud stand-in (see Cloud): BLE devices. "bleFactory" (uuid -> factory secret, what the maker's factory
// recorded), "bleRegistered" (uuid -> cloud device id), activation into "devices" (of its product's category,
// "products": productId -> {category, ...}) and the home's device list, the
// cloud's time, pairing tokens ("tokens": token -> homeId, "tokenDevices": devices online with a token, "tokenErrors":
// devices refused with it) and the cloud certificate of the double authentication.
package cloud;

import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.sdk.ble.core.bean.BLERegisterBean;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.connect.bean.SecurityRandomEncrypt;
import com.tuya.sdk.ble.core.connect.bean.SecurityServerCert;
import com.tuya.sdk.bluetooth.BleCrypto;
import com.tuya.sdk.bluetooth.ByteCipher;
import com.tuya.sdk.bluetooth.CryptoUtil;
import com.tuya.sdk.bluetooth.HexUtils;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.device.bean.ProductBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import device.TuyaBleDevice;

public final class BleApis {
    /** The cloud's key; devices trust it by its signature with the maker's CA. */
    public static final byte[] SERVER_KEY = CryptoUtil.digest(HexUtils.toBytes("cloud server key"));
    private static final byte[] CA = HexUtils.toBytes("maker CA");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextId = 100;

    public static byte[] sign(byte[] data) {
        return CryptoUtil.digest(ByteCipher.concat(CA, data));
    }

    public static String deviceCert(String uuid) {
        return uuid + "." + HexUtils.bytesToHex(sign(HexUtils.toBytes(uuid)));
    }

    private static String random(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return HexUtils.bytesToHex(random).toLowerCase();
    }

    static void install() {
        Cloud.api("tuya.m.ble.time.get", false, request -> System.currentTimeMillis() / 1000);
        Cloud.api("tuya.m.ble.device.get", true, request -> device(request.need("devId")));
        Cloud.api("tuya.m.ble.device.remove", true, request -> {
            DeviceBean device = device(request.need("devId"));
            Cloud.table("devices").remove(device.getDevId());
            unlink(device.getDevId());
            return true;
        });
        Cloud.api("tuya.m.ble.device.authkey", true, request -> {
            String uuid = request.need("uuid");
            AuthKeyBean bean = new AuthKeyBean();
            if (!refuses(request.uid(), uuid, bean)) {
                bean.encryptedAuthKey = HexUtils.bytesToHex(CryptoUtil.digest(HexUtils.toBytes(uuid + ":" + secret(uuid)))).toLowerCase();
                bean.random = random(16);
            }
            return bean;
        });
        Cloud.api("tuya.m.ble.device.register", true, request -> {
            String uuid = request.need("uuid");
            String authKey = request.need("authKey");
            String secret = secret(uuid);
            if (!authKey.equalsIgnoreCase(secret) && !authKey.equalsIgnoreCase(HexUtils.bytesToHex(HexUtils.toBytes(secret)))) {
                throw Cloud.fail("AUTH_KEY_ERROR", "the device's auth key is wrong");
            }
            Map<String, String> registered = Cloud.table("bleRegistered");
            BLERegisterBean bean = new BLERegisterBean();
            bean.devId = registered.computeIfAbsent(uuid, k -> String.format("bf%018d", ++nextId));
            return bean;
        });
        Cloud.api("tuya.m.ble.device.active", true, request -> {
            String devId = request.need("devId");
            String uuid = null;
            for (Map.Entry<String, String> entry : Cloud.<String, String>table("bleRegistered").entrySet()) {
                if (entry.getValue().equals(devId)) {
                    uuid = entry.getKey();
                }
            }
            if (uuid == null) {
                throw Cloud.fail("NOT_EXISTS", "no such device");
            }
            BLEActiveBean bean = new BLEActiveBean();
            AuthKeyBean refusal = new AuthKeyBean();
            if (refuses(request.uid(), uuid, refusal)) {
                bean.errorCode = refusal.errorCode;
                bean.errorMsg = refusal.errorMsg;
                bean.devId = refusal.devId;
                bean.name = refusal.name;
                return bean;
            }
            DeviceBean device = activate(devId, uuid, request.need("productId"), HomeApis.home(request, request.gid()));
            bean.devId = devId;
            bean.localKey = device.getLocalKey();
            bean.name = device.getName();
            return bean;
        });
        Cloud.api("tuya.m.ble.device.firmware.update", true, request -> {
            device(request.need("devId"));
            Cloud.table("bleFirmware").put(request.need("devId"), request.str("dv") + "/" + request.str("pv") + "/" + request.str("mv"));
            return true;
        });
        Cloud.api("tuya.m.ble.device.sync", true, request -> device(request.need("devId")) != null);
        Cloud.api("tuya.m.ble.device.token.list", true, request -> {
            String part = request.need("token");
            ConfigDevResp resp = null;
            for (Map.Entry<String, Long> token : Cloud.<String, Long>table("tokens").entrySet()) {
                String key = token.getKey();
                if ((key.length() >= 10 ? key.substring(2, 10) : key).equals(part)) {
                    resp = resp == null ? new ConfigDevResp() : resp;
                    resp.successDevices.addAll(Cloud.<String, List<GwDevResp>>table("tokenDevices").getOrDefault(key, new ArrayList<>()));
                    resp.errorDevices.addAll(Cloud.<String, List<ConfigErrorBean>>table("tokenErrors").getOrDefault(key, new ArrayList<>()));
                }
            }
            if (resp == null) {
                throw Cloud.fail("EXPIRE", "the token expired");
            }
            return resp;
        });
        Cloud.api("tuya.m.ble.security.cert", true, request -> {
            SecurityServerCert cert = new SecurityServerCert();
            cert.publicKey = HexUtils.bytesToHex(SERVER_KEY);
            cert.caSignature = HexUtils.bytesToHex(sign(SERVER_KEY));
            return cert;
        });
        Cloud.api("tuya.m.ble.security.random.encrypt", true, request -> {
            SecurityRandomEncrypt encrypt = new SecurityRandomEncrypt();
            encrypt.encryptedVal = HexUtils.bytesToHex(BleCrypto.encrypt(HexUtils.hexToBytes(request.need("random")), SERVER_KEY));
            return encrypt;
        });
        Cloud.api("tuya.m.ble.security.cert.validate", true, request -> {
            String[] cert = request.need("cert").split("\\.");
            if (cert.length != 2 || !cert[1].equals(HexUtils.bytesToHex(sign(HexUtils.toBytes(cert[0]))))) {
                throw Cloud.fail("CERT_INVALID", "the device's certificate is not the maker's");
            }
            String token = random(16);
            Cloud.table("bleCertTokens").put(token, cert[0]);
            return token;
        });
        Cloud.api("tuya.m.ble.security.random.verify", true, request -> {
            String uuid = Cloud.<String, String>table("bleCertTokens").remove(request.need("token"));
            return uuid != null && HexUtils.bytesToHex(CryptoUtil.digest(ByteCipher.concat(HexUtils.toBytes(secret(uuid)),
                    HexUtils.hexToBytes(request.str("token"))))).equalsIgnoreCase(request.str("sign"));
        });
    }

    /**
     * A BLE+Wi-Fi device that joined the Wi-Fi comes online with the phone's pairing token, in the token's home; one
     * bound by another account is refused (the token's list says why).
     */
    public static synchronized void activateByToken(String token, TuyaBleDevice device) {
        Long homeId = Cloud.<String, Long>table("tokens").get(token);
        HomeBean home = homeId == null ? null : Cloud.<Long, HomeBean>table("homes").get(homeId);
        if (home == null) {
            return;
        }
        AuthKeyBean refusal = new AuthKeyBean();
        if (refuses(Cloud.<Long, String>table("homeOwner").get(homeId), device.uuid, refusal)) {
            ConfigErrorBean error = new ConfigErrorBean();
            error.devId = refusal.devId;
            error.errorCode = refusal.errorCode;
            error.errorMsg = refusal.errorMsg;
            error.name = refusal.name;
            Cloud.<String, List<ConfigErrorBean>>table("tokenErrors").computeIfAbsent(token, k -> new ArrayList<>()).add(error);
            return;
        }
        String devId = Cloud.<String, String>table("bleRegistered").computeIfAbsent(device.uuid, k -> String.format("bf%018d", ++nextId));
        DeviceBean bean = activate(devId, device.uuid, device.productId, home);
        device.boundTo(devId, bean.getLocalKey());
        GwDevResp online = new GwDevResp();
        online.id = devId;
        online.isOnline = true;
        Cloud.<String, List<GwDevResp>>table("tokenDevices").computeIfAbsent(token, k -> new ArrayList<>()).add(online);
    }

    private static DeviceBean activate(String devId, String uuid, String productId, HomeBean home) {
        unlink(devId);
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        device.setUuid(uuid);
        device.setName("BLE device " + uuid.substring(Math.max(0, uuid.length() - 4)));
        device.setProductId(productId);
        Map<String, Object> product = Cloud.<String, Map<String, Object>>table("products").get(productId);
        device.setCategoryCode(product == null ? null : (String) product.get("category"));
        device.setLocalKey(random(8));
        device.productBean = new ProductBean();
        device.productBean.productId = productId;
        device.productBean.bluetooth = true;
        Cloud.<String, DeviceBean>table("devices").put(devId, device);
        home.getDeviceList().add(device);
        return device;
    }

    private static void unlink(String devId) {
        for (HomeBean home : Cloud.<Long, HomeBean>table("homes").values()) {
            home.getDeviceList().removeIf(bean -> devId.equals(bean.getDevId()));
        }
    }

    private static String secret(String uuid) {
        String secret = Cloud.<String, String>table("bleFactory").get(uuid);
        if (secret == null) {
            throw Cloud.fail("DEVICE_NOT_EXIST", "the maker made no device " + uuid);
        }
        return secret;
    }

    /** The device is bound in another account's home: the answer says so (and names it) instead. */
    private static boolean refuses(String uid, String uuid, AuthKeyBean answer) {
        String devId = Cloud.<String, String>table("bleRegistered").get(uuid);
        for (Map.Entry<Long, HomeBean> home : Cloud.<Long, HomeBean>table("homes").entrySet()) {
            for (DeviceBean bean : home.getValue().getDeviceList()) {
                if (bean.getDevId().equals(devId) && !uid.equals(Cloud.<Long, String>table("homeOwner").get(home.getKey()))) {
                    answer.errorCode = "DEVICE_ALREADY_BIND";
                    answer.errorMsg = "the device is bound by another account";
                    answer.devId = devId;
                    answer.name = bean.getName();
                    return true;
                }
            }
        }
        return false;
    }

    /** A device the cloud knows. */
    private static DeviceBean device(String devId) {
        DeviceBean device = Cloud.<String, DeviceBean>table("devices").get(devId);
        if (device == null) {
            throw Cloud.fail("DEVICE_NOT_EXIST", "no device " + devId);
        }
        return device;
    }
}
