// Stand-in for a Tuya BLE device of the V2 protocols (a device can't be had here): types 200 (V2), 301 (BLE+Wi-Fi
// V2, in clear), 402 (P2) and 404 (P4, with the cloud certificate's double authentication when needAuth). It reads the
// V2 frames the phone writes and answers as the protocol expects: device info, pairing, DPs (a change is reported back
// and the phone's acknowledgement kept), unbind and reset, time, data, upgrades with resume, and for 301 the Wi-Fi
// credentials: it joins the Wi-Fi it knows and comes online in the cloud with the pairing token.
package device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.bluetooth.BleCrypto;
import com.tuya.sdk.bluetooth.ByteCipher;
import com.tuya.sdk.bluetooth.ChecksumUtil;
import com.tuya.sdk.bluetooth.CommandBuilder;
import com.tuya.sdk.bluetooth.Crc32Util;
import com.tuya.sdk.bluetooth.CryptoUtil;
import com.tuya.sdk.bluetooth.DpEncoder;
import com.tuya.sdk.bluetooth.HexUtils;
import com.tuya.sdk.bluetooth.IntegerBytesEncoder;
import com.tuya.sdk.bluetooth.PacketBuilder;
import com.tuya.sdk.bluetooth.PacketParser;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import cloud.BleApis;

public class V2Device extends TuyaBleDevice {
    private PacketParser parser = new PacketParser(this);
    private int sequence;
    private int sessionKeyType;
    /** P4: the phone is to prove the cloud's certificate before pairing. */
    public boolean needAuth;
    /** The acknowledgement the phone last sent for a report: {code, 0 ok / 1 refused}. */
    public int[] lastAck;
    /** The next frame the device sends goes out damaged: its CRC no longer matches (a bit of the IV or of the CRC flips). */
    public boolean corruptNext;
    private byte[] otaMd5;
    private String deviceRandom;
    private byte[] serverPublicKey;
    private String pairingToken;
    private int wifiResult = -1;

    public V2Device(String mac, String uuid, String productId, int deviceType) {
        super(mac, uuid, productId, deviceType);
        if (deviceType == 404) {
            maxMtu = 247;
        }
    }

    @Override
    public void onWrite(UUID character, byte[] value) {
        Object[] frame = parser.read(value);
        if (frame != null && (Boolean) frame[5]) {
            onFrame((Integer) frame[0], (Integer) frame[1], (Integer) frame[3], (byte[]) frame[4]);
        }
    }

    private void reply(int code, int ackSn, int keyType, byte[] data) {
        byte[] frame = CommandBuilder.frame(keyType, getSecretKey(keyType), null, ++sequence, ackSn, code, data);
        if (corruptNext) {
            frame[keyType == 0 ? frame.length - 1 : 2] ^= 1;
            corruptNext = false;
        }
        for (byte[] packet : PacketBuilder.split(frame, 20)) {
            send(SERVICE, NOTIFY, packet);
        }
    }

    private int reportKeyType() {
        return loginKey == null || deviceType == 301 ? 0 : sessionKeyType;
    }

    private void onFrame(int keyType, int seq, int code, byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data);
        switch (code) {
            case 0:
                newSession();
                byte[] auth = HexUtils.toBytes(secret);
                byte[] id = HexUtils.toBytes(deviceType == 200 && devId != null ? devId : "");
                int flags = (bound ? 1 : 0) | 2 | (needAuth ? 4 | 8 : 0);
                reply(0, seq, keyType, ByteCipher.concat(new byte[]{1, 0, 2, 5, (byte) flags}, srand, new byte[]{1, 0, 1, 0},
                        new byte[]{(byte) auth.length}, auth, new byte[]{(byte) id.length}, id));
                break;
            case 1:
                String key = new String(loginKeyBytes(data)).trim();
                bound = key.length() == 6;
                if (bound) {
                    loginKey = key;
                    sessionKeyType = 5;
                    if (deviceType == 200) {
                        devId = new String(PacketBuilder.slice(data, 22, 22)).trim();
                    }
                }
                reply(1, seq, keyType, new byte[]{(byte) (bound ? 0 : 1)});
                break;
            case 2:
            case 39:
                if (code == 39) {
                    in.position(6);
                }
                List<BLEDpBean> changed = DpEncoder.decode(in, code == 39 ? 2 : 1);
                for (BLEDpBean dp : changed) {
                    dps.put(dp.id, dp);
                }
                reply(code, seq, keyType, new byte[]{0});
                reportDps(changed.toArray(new BLEDpBean[0]));
                break;
            case 3:
                reply(3, seq, keyType, new byte[]{0});
                reportDps(dps.values().toArray(new BLEDpBean[0]));
                break;
            case 5:
                bound = false;
                reply(5, seq, keyType, new byte[]{0});
                break;
            case 6:
                bound = false;
                loginKey = null;
                devId = null;
                reply(6, seq, keyType, new byte[]{0});
                break;
            case 12:
                reply(12, seq, keyType, new byte[]{0, 3, 0, (byte) 128});
                break;
            case 13:
                otaMd5 = PacketBuilder.slice(data, data.length - 24, 16);
                byte[] have = firmware.toByteArray();
                reply(13, seq, keyType, ByteCipher.concat(new byte[]{data[0], 0}, IntegerBytesEncoder.encodeInt(have.length),
                        IntegerBytesEncoder.encodeInt(Crc32Util.crc32(have))));
                break;
            case 14:
                in.get();
                byte[] kept = PacketBuilder.slice(firmware.toByteArray(), 0, in.getInt());
                firmware.reset();
                firmware.write(kept, 0, kept.length);
                reply(14, seq, keyType, ByteCipher.concat(new byte[]{data[0]}, IntegerBytesEncoder.encodeInt(kept.length)));
                break;
            case 15:
                in.position(3);
                byte[] part = PacketBuilder.slice(data, 6, in.getShort() & 0xFFFF);
                boolean good = ChecksumUtil.checksum(part)[0] == data[5];
                if (good) {
                    firmware.write(part, 0, part.length);
                }
                reply(15, seq, keyType, new byte[]{data[0], (byte) (good ? 0 : 1)});
                break;
            case 16:
                boolean whole = Arrays.equals(CryptoUtil.digest(firmware.toByteArray()), otaMd5);
                if (whole) {
                    firmwareVersion = firmwareVersion + ".1";
                    firmware.reset();
                    otaMd5 = null;
                }
                reply(16, seq, keyType, new byte[]{data[0], (byte) (whole ? 0 : 1)});
                break;
            case 21:
                boolean trusted = data[0] == 0 ? bound : Arrays.equals(BleApis.sign(PacketBuilder.slice(data, 1, 16)), PacketBuilder.slice(data, 17, 16));
                serverPublicKey = data[0] == 0 ? BleApis.SERVER_KEY : PacketBuilder.slice(data, 1, 16);
                byte[] random = new byte[16];
                RANDOM.nextBytes(random);
                deviceRandom = HexUtils.bytesToHex(random);
                reply(21, seq, keyType, ByteCipher.concat(new byte[]{(byte) (trusted ? 0 : 1)}, HexUtils.toBytes(deviceRandom)));
                break;
            case 22:
                byte[] plain = BleCrypto.decrypt(PacketBuilder.slice(data, 1, data.length), serverPublicKey);
                boolean proven = plain != null && Arrays.equals(plain, HexUtils.hexToBytes(deviceRandom));
                reply(22, seq, keyType, ByteCipher.concat(new byte[]{(byte) (proven ? 0 : 1)}, HexUtils.toBytes(BleApis.deviceCert(uuid))));
                break;
            case 23:
                String signed = HexUtils.bytesToHex(CryptoUtil.digest(ByteCipher.concat(HexUtils.toBytes(secret), PacketBuilder.slice(data, 1, data.length))));
                reply(23, seq, keyType, ByteCipher.concat(new byte[]{0}, HexUtils.toBytes(signed)));
                break;
            case 33:
                JSONObject wifi = JSON.parseObject(new String(PacketBuilder.slice(data, 0, data.length - 1)));
                pairingToken = wifi.getString("token");
                wifiResult = wifiSsid == null || !wifiSsid.equals(wifi.getString("ssid")) ? 1 : wifiPassword.equals(wifi.getString("pwd")) ? 0 : 2;
                reply(33, seq, keyType, new byte[]{0});
                reply(34, 0, 0, new byte[]{(byte) wifiResult});
                break;
            case 34:
                if (wifiResult == 0) {
                    drop();
                    BleApis.activateByToken(pairingToken, this);
                }
                break;
            case 35:
                reply(35, seq, keyType, data);
                break;
            case 32785:
                syncedTime = Long.parseLong(new String(PacketBuilder.slice(data, 0, 13)));
                break;
            default:
                if (code > 32768) {
                    lastAck = new int[]{code, data[data.length - 1]};
                }
                break;
        }
    }

    /** Where each protocol puts the login key in its pairing data. */
    private byte[] loginKeyBytes(byte[] data) {
        switch (deviceType) {
            case 402:
                return PacketBuilder.slice(data, data.length - 22, 22);
            case 404:
                return PacketBuilder.slice(data, data.length - 28, 6);
            default:
                return PacketBuilder.slice(data, 16, 6);
        }
    }

    @Override
    void reportDps(BLEDpBean... changed) {
        List<byte[]> parts = new ArrayList<>();
        boolean v2 = deviceType == 404;
        if (v2) {
            parts.add(ByteCipher.concat(new byte[]{0}, IntegerBytesEncoder.encodeInt(sequence + 1), new byte[]{0, 0}));
        }
        for (BLEDpBean dp : changed) {
            parts.add(new byte[]{(byte) dp.id, (byte) dp.type});
            parts.add(v2 ? IntegerBytesEncoder.encodeShort(dp.value.length) : new byte[]{(byte) dp.value.length});
            parts.add(dp.value);
        }
        reply(v2 ? 32774 : 32769, 0, reportKeyType(), ByteCipher.concat(parts));
    }

    @Override
    public void askTime() {
        reply(32785, 0, reportKeyType(), new byte[0]);
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        parser = new PacketParser(this);
    }
}
