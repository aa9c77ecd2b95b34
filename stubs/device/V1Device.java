// Stand-in for a Tuya BLE device of the V1 protocols (a device can't be had here): types 100 (V1), 101 (V1+) and
// 401 (P1 security). It reads the native codec's frames the phone writes and answers with the frames the protocol
// expects: device info, login key, pairing, DPs (a change is reported back), reset, time, upgrades (1.0 and, with
// otaVersion 3, OTA 2.0 with resume).
package device;

import com.tuya.ble.jni.BLEJniLib;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.bluetooth.ByteCipher;
import com.tuya.sdk.bluetooth.CryptoUtil;
import com.tuya.sdk.bluetooth.Crc32Util;
import com.tuya.sdk.bluetooth.DpEncoder;
import com.tuya.sdk.bluetooth.HexUtils;
import com.tuya.sdk.bluetooth.IntegerBytesEncoder;
import com.tuya.sdk.bluetooth.PacketBuilder;
import com.tuya.sdk.bluetooth.PacketJoiner;
import com.tuya.sdk.bluetooth.ValueUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class V1Device extends TuyaBleDevice {
    private final BLEJniLib codec = BLEJniLib.getInstance();
    private PacketJoiner commands = new PacketJoiner(this);
    private PacketJoiner upgrades = new PacketJoiner(this);
    /** The upgrade protocol it offers: 1 (OTA 1.0) or 3 (OTA 2.0). */
    public int otaVersion = 1;
    private byte[] otaMd5;
    private int sessionKeyType;

    public V1Device(String mac, String uuid, String productId, int deviceType) {
        super(mac, uuid, productId, deviceType);
    }

    @Override
    public byte[] getSecretKey(int type) {
        if (deviceType == 100 && type == 5) {
            return loginKey == null ? new byte[0] : CryptoUtil.digest(ByteCipher.concat(srand, HexUtils.toBytes(loginKey)));
        }
        return super.getSecretKey(type);
    }

    @Override
    public void onWrite(UUID character, byte[] value) {
        Object[] frame = codec.read(value, character.equals(OTA_WRITE) ? upgrades : commands);
        if (frame != null) {
            onFrame((Integer) frame[0], (Integer) frame[1], (byte[]) frame[2]);
        }
    }

    private void reply(int type, int keyType, byte[] payload) {
        for (byte[] packet : PacketBuilder.split(codec.frame(type, keyType, getSecretKey(keyType), null, payload), 20)) {
            send(SERVICE, NOTIFY, packet);
        }
    }

    private void onFrame(int type, int keyType, byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data);
        switch (type) {
            case 0:
                newSession();
                byte[] auth = HexUtils.toBytes(secret);
                reply(0, keyType, ByteCipher.concat(new byte[]{1, 0, 2, 0}, srand, new byte[]{(byte) auth.length}, auth));
                break;
            case 1:
                String uuidSent = new String(PacketBuilder.slice(data, 0, 16));
                boolean ok = uuid.equals(uuidSent) && data.length >= 22;
                if (ok) {
                    loginKey = new String(PacketBuilder.slice(data, 16, 6));
                    bound = true;
                    sessionKeyType = keyType == 2 ? 5 : keyType;
                }
                reply(1, keyType, new byte[]{(byte) (ok ? 0 : 1)});
                break;
            case 2:
                List<BLEDpBean> changed = DpEncoder.decode(in, 1);
                for (BLEDpBean dp : changed) {
                    if (deviceType == 401 && dp.type == 2) {
                        new ValueUtil(dp.value).reversalByteArray();
                    }
                    dps.put(dp.id, dp);
                }
                reply(2, keyType, new byte[]{0});
                reportDps(changed.toArray(new BLEDpBean[0]));
                break;
            case 4:
                reply(4, keyType, dpBytes(dps.values().toArray(new BLEDpBean[0])));
                break;
            case 5:
                loginKey = new String(data);
                sessionKeyType = 5;
                reply(5, keyType, new byte[]{0});
                break;
            case 6:
                bound = false;
                loginKey = null;
                devId = null;
                reply(6, keyType, new byte[]{0});
                break;
            case 10:
                int sub = in.get() & 0xFF;
                if (sub == 129) {
                    syncedTime = Long.parseLong(new String(PacketBuilder.slice(data, 1, 13)));
                }
                break;
            case 12:
                if (otaVersion != 3) {
                    firmware.reset();
                }
                reply(12, keyType, new byte[]{0, (byte) otaVersion, 0, 20});
                break;
            case 8:
                byte[] chunk = PacketBuilder.slice(data, 2, data.length);
                firmware.write(chunk, 0, chunk.length);
                break;
            case 9:
                in.getShort();
                boolean complete = firmwareMatches(in.getInt(), in.getInt());
                if (complete) {
                    firmwareVersion = firmwareVersion + ".1";
                }
                reply(9, 0, new byte[]{(byte) (complete ? 0 : 1)});
                break;
            case 13:
                byte[] md5 = PacketBuilder.slice(data, data.length - 16 - 4 - 4 - 16, 16);
                byte[] have = firmware.toByteArray();
                reply(13, 0, ByteCipher.concat(new byte[]{0}, otaMd5 == null ? md5 : otaMd5, IntegerBytesEncoder.encodeInt(have.length),
                        IntegerBytesEncoder.encodeInt(Crc32Util.crc32(have))));
                otaMd5 = md5;
                break;
            case 11:
                int offset = in.getInt();
                byte[] kept = PacketBuilder.slice(firmware.toByteArray(), 0, offset);
                firmware.reset();
                firmware.write(kept, 0, kept.length);
                reply(11, 0, ByteCipher.concat(new byte[]{0}, IntegerBytesEncoder.encodeInt(kept.length)));
                break;
            case 14:
                in.position(4);
                int length = Integer.reverseBytes(in.getInt());
                int crc = in.getInt();
                byte[] part = PacketBuilder.slice(data, 12, length);
                boolean good = Crc32Util.crc32(part) == crc;
                if (good) {
                    firmware.write(part, 0, part.length);
                }
                reply(14, 0, new byte[]{(byte) (good ? 0 : 1)});
                break;
            case 15:
                boolean whole = Arrays.equals(CryptoUtil.digest(firmware.toByteArray()), otaMd5);
                if (whole) {
                    firmwareVersion = firmwareVersion + ".1";
                    firmware.reset();
                    otaMd5 = null;
                }
                reply(15, 0, new byte[]{(byte) (whole ? 0 : 1)});
                break;
            default:
                break;
        }
    }

    private byte[] dpBytes(BLEDpBean... list) {
        List<byte[]> parts = new ArrayList<>();
        for (BLEDpBean dp : list) {
            parts.add(new byte[]{(byte) dp.id, (byte) dp.type, (byte) dp.value.length});
            parts.add(dp.value);
        }
        return ByteCipher.concat(parts);
    }

    @Override
    void reportDps(BLEDpBean... changed) {
        reply(3, loginKey == null ? 0 : sessionKeyType, dpBytes(changed));
    }

    @Override
    public void askTime() {
        reply(10, 0, new byte[]{(byte) 129});
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        commands = new PacketJoiner(this);
        upgrades = new PacketJoiner(this);
    }
}
