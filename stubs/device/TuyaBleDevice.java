// Stand-in for a Tuya BLE device (a device can't be had here): its identity (uuid, factory secret the cloud knows),
// the keys it derives for each key type, its DPs, its firmware and its advertisement. The subclasses speak the
// protocols: V1Device (the native codec's frames), V2Device (V2 frames), WifiV1Device (BLE+Wi-Fi V1).
package device;

import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.sdk.bluetooth.ByteCipher;
import com.tuya.sdk.bluetooth.CryptoUtil;
import com.tuya.sdk.bluetooth.Crc32Util;
import com.tuya.sdk.bluetooth.HexUtils;
import com.tuya.sdk.bluetooth.OtaConstants;
import com.tuya.sdk.bluetooth.SecretKeyProvider;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import cloud.Cloud;

public abstract class TuyaBleDevice extends Peripheral implements SecretKeyProvider {
    static final UUID SERVICE = OtaConstants.SERVICE_UUID;
    static final UUID WRITE = OtaConstants.WRITE_CHARACTER_UUID;
    static final UUID NOTIFY = OtaConstants.NOTIFY_CHARACTER_UUID;
    static final UUID CHANNEL = OtaConstants.OTA_NOTIFY_CHARACTER_UUID;
    static final UUID OTA_WRITE = OtaConstants.OTA_WRITE_UUID;
    static final SecureRandom RANDOM = new SecureRandom();

    public final String uuid;
    public final String productId;
    public final int deviceType;
    /** The factory secret (its auth key) the cloud has a record of. */
    public final String secret;
    public String loginKey;
    public String devId;
    public boolean bound;
    public String firmwareVersion = "1.0";
    /** Wi-Fi it can join (BLE+Wi-Fi devices). */
    public String wifiSsid;
    public String wifiPassword;
    public boolean support5G;
    /** The last time the phone gave it, in ms (0: none yet). */
    public long syncedTime;
    byte[] srand = new byte[6];
    final Map<Integer, BLEDpBean> dps = new LinkedHashMap<>();
    final ByteArrayOutputStream firmware = new ByteArrayOutputStream();

    protected TuyaBleDevice(String mac, String uuid, String productId, int deviceType) {
        super(mac);
        this.uuid = uuid;
        this.productId = productId;
        this.deviceType = deviceType;
        this.secret = HexUtils.bytesToHex(CryptoUtil.digest(HexUtils.toBytes(uuid + mac))).substring(0, 32).toLowerCase();
        this.name = "TY";
        Cloud.<String, String>table("bleFactory").put(uuid, secret);
    }

    /** A device already bound to the cloud device (as the cloud activated it). */
    public TuyaBleDevice boundTo(String devId, String localKey) {
        this.devId = devId;
        this.loginKey = localKey.substring(0, 6);
        this.bound = true;
        return this;
    }

    @Override
    public BleGattProfile profile() {
        return new BleGattProfile(new BleGattService(SERVICE, WRITE, NOTIFY, CHANNEL, OtaConstants.EXTRA_CHARACTER_UUID, OTA_WRITE));
    }

    @Override
    public byte[] advertisement() {
        byte[] pid = Arrays.copyOf(HexUtils.toBytes(productId), 8);
        byte[] service = ByteCipher.concat(new byte[]{0x50, (byte) 0xFD, (byte) ((bound ? 1 : 0) | (support5G ? 4 : 0)),
                (byte) (deviceType >> 8), (byte) deviceType}, pid);
        byte[] id = HexUtils.toBytes(uuid);
        return ByteCipher.concat(new byte[]{2, 0x01, 0x06, (byte) (service.length + 1), 0x16}, service,
                new byte[]{(byte) (id.length + 1), (byte) 0xFF}, id);
    }

    /** The key the cloud gives the phone for this device (hex of it in the auth key API). */
    public byte[] serverKey() {
        return CryptoUtil.digest(HexUtils.toBytes(uuid + ":" + secret));
    }

    @Override
    public byte[] getSecretKey(int type) {
        switch (type) {
            case 1:
                return serverKey();
            case 2:
                return CryptoUtil.digest(ByteCipher.concat(serverKey(), srand));
            case 4:
                return loginKey == null ? new byte[0] : CryptoUtil.digest(HexUtils.toBytes(loginKey));
            case 5:
                return loginKey == null ? new byte[0] : CryptoUtil.digest(ByteCipher.concat(HexUtils.toBytes(loginKey), srand));
            default:
                return new byte[0];
        }
    }

    void newSession() {
        RANDOM.nextBytes(srand);
    }

    /** The value the device holds for a DP (null: none). */
    public byte[] dp(int id) {
        BLEDpBean dp = dps.get(id);
        return dp == null ? null : dp.value;
    }

    /** The device sets a DP itself (a button pressed) and reports it. */
    public void press(int id, int type, byte[] value) {
        dps.put(id, new BLEDpBean(id, type, value));
        reportDps(new BLEDpBean(id, type, value));
    }

    abstract void reportDps(BLEDpBean... changed);

    /** Streams data on the data channel. */
    public void stream(byte[] data) {
        send(SERVICE, CHANNEL, data);
    }

    /** The device asks the phone for the time. */
    public abstract void askTime();

    /** The firmware received so far is the whole file: its length and CRC32 match. */
    boolean firmwareMatches(int length, int crc) {
        byte[] data = firmware.toByteArray();
        return data.length == length && Crc32Util.crc32(data) == crc;
    }

    @Override
    protected void onRelease() {
        srand = new byte[6];
    }
}
