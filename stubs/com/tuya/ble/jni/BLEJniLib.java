// Stand-in for the maker's native BLE codec (libBleLib over JNI; can't be had here): frames the V1 protocol's commands
// and splits them into packets, and reads the device's packets back into beans. A frame is
// type(1) keyType(1) extraLen(1) extra len(2) body crc16(2), the body encrypted with the key when there is one; when
// reading, the parser's owner gives the key of the frame's key type.
package com.tuya.ble.jni;

import com.tuya.sdk.ble.core.bean.BLEDevInfoBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEOtaBean;
import com.tuya.sdk.ble.core.bean.ExtTypeResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseSecretBean;
import com.tuya.sdk.ble.core.bean.OTA2AccessBean;
import com.tuya.sdk.ble.core.bean.OTA2IndexBean;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.ble.core.bean.TimeDpResponseBean;
import com.tuya.sdk.bluetooth.BleCrypto;
import com.tuya.sdk.bluetooth.ByteCipher;
import com.tuya.sdk.bluetooth.ChecksumUtil;
import com.tuya.sdk.bluetooth.CryptoUtil;
import com.tuya.sdk.bluetooth.DpEncoder;
import com.tuya.sdk.bluetooth.HexUtils;
import com.tuya.sdk.bluetooth.IntegerBytesEncoder;
import com.tuya.sdk.bluetooth.PacketBuilder;
import com.tuya.sdk.bluetooth.PacketJoiner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BLEJniLib {
    private static final BLEJniLib INSTANCE = new BLEJniLib();

    public static BLEJniLib getInstance() {
        return INSTANCE;
    }

    /** The session key of the first len bytes of src (16 bytes into out). */
    public static void madeSessionKey(byte[] src, int len, byte[] out) {
        System.arraycopy(CryptoUtil.digest(Arrays.copyOf(src, len)), 0, out, 0, 16);
    }

    public byte[] frame(int type, int keyType, byte[] key, byte[] extra, byte[] payload) {
        byte[] body = key == null || key.length == 0 ? payload : BleCrypto.encrypt(payload, key);
        extra = extra == null ? new byte[0] : extra;
        byte[] head = ByteCipher.concat(new byte[]{(byte) type, (byte) (key == null || key.length == 0 ? 0 : keyType), (byte) extra.length}, extra,
                IntegerBytesEncoder.encodeShort(body.length), body);
        return ByteCipher.concat(head, IntegerBytesEncoder.encodeShort(ChecksumUtil.crc16(head)));
    }

    public List<RequestPackage> packets(byte[] frame) {
        List<RequestPackage> packages = new ArrayList<>();
        for (byte[] packet : PacketBuilder.split(frame, 20)) {
            packages.add(new RequestPackage(packet));
        }
        return packages;
    }

    private List<RequestPackage> pack(int type, byte[] key, byte[] payload) {
        return packets(frame(type, 5, key, null, payload));
    }

    /** A frame's packets back to back, ready to write. */
    private byte[] bytes(byte[] frame) {
        return DpEncoder.encode(packets(frame));
    }

    /** One whole frame read: {type, keyType, payload}, or null while its packets are coming or when it is broken. */
    public Object[] read(byte[] packet, PacketJoiner parser) {
        byte[] frame = parser.join(packet);
        if (frame == null || frame.length < 7) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(frame);
        int type = buffer.get() & 0xFF;
        int keyType = buffer.get() & 0xFF;
        int extraLength = buffer.get() & 0xFF;
        buffer.position(buffer.position() + extraLength);
        byte[] body = new byte[buffer.getShort() & 0xFFFF];
        if (buffer.remaining() != body.length + 2) {
            return null;
        }
        buffer.get(body);
        if ((buffer.getShort() & 0xFFFF) != ChecksumUtil.crc16(Arrays.copyOf(frame, frame.length - 2))) {
            return null;
        }
        byte[] payload = keyType == 0 ? body : BleCrypto.decrypt(body, parser.getSecretKey(keyType));
        return payload == null ? null : new Object[]{type, keyType, payload};
    }

    public Object parse(byte[] packet, PacketJoiner parser) {
        Object[] frame = read(packet, parser);
        if (frame == null) {
            return null;
        }
        int type = (Integer) frame[0];
        boolean secret = (Integer) frame[1] != 0;
        ByteBuffer data = ByteBuffer.wrap((byte[]) frame[2]);
        switch (type) {
            case 0:
                BLEDevInfoBean info = new BLEDevInfoBean();
                info.deviceVersion = data.get() + "." + data.get();
                info.protocolVersion = data.get() + "." + data.get();
                info.random = new byte[6];
                data.get(info.random);
                info.authKey = new byte[data.get() & 0xFF];
                data.get(info.authKey);
                return info;
            case 3:
            case 4:
                BLEDpResponseBean dps = new BLEDpResponseBean();
                dps.type = type;
                dps.dpList = DpEncoder.decode(data, 1);
                return dps;
            case 9:
                BLEOtaBean ota = new BLEOtaBean();
                ota.status = data.get();
                return ota;
            case 10:
                int subType = data.get() & 0xFF;
                ExtTypeResponseBean ext = subType == 133 ? new TimeDpResponseBean() : new ExtTypeResponseBean();
                ext.type = type;
                ext.subType = subType;
                if (ext instanceof TimeDpResponseBean) {
                    ((TimeDpResponseBean) ext).dpTime = data.getInt();
                    BLEDpResponseBean bean = new BLEDpResponseBean();
                    bean.type = 10;
                    bean.dpList = DpEncoder.decode(data, 1);
                    ((TimeDpResponseBean) ext).dpResponseBean = bean;
                }
                return ext;
            case 11:
                OTA2IndexBean index = new OTA2IndexBean();
                index.type = type;
                index.status = data.get();
                index.index = data.getInt();
                return index;
            case 13:
                OTA2AccessBean access = new OTA2AccessBean();
                access.type = type;
                access.status = data.get();
                access.md5 = new byte[16];
                data.get(access.md5);
                access.alreadyIndex = data.getInt();
                access.alreadyCrc = data.getInt();
                return access;
            default:
                if (secret) {
                    NormalResponseSecretBean bean = new NormalResponseSecretBean();
                    bean.type = type;
                    bean.data = (byte[]) frame[2];
                    return bean;
                }
                NormalResponseBean bean = new NormalResponseBean();
                bean.type = type;
                bean.data = data.get();
                if (type == 12) {
                    bean.version = data.get();
                    bean.maximum = data.getShort();
                }
                return bean;
        }
    }

    /** The DP payload: id, type, length and value of each DP. */
    public byte[] buildDpPayload(int[] ids, int[] types, int[] lens, byte[][] datas) {
        List<byte[]> parts = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            parts.add(new byte[]{(byte) ids[i], (byte) types[i], (byte) lens[i]});
            parts.add(datas[i]);
        }
        return ByteCipher.concat(parts);
    }

    public byte[] buildConfigRequest() {
        return bytes(frame(0, 0, null, null, new byte[0]));
    }

    public List<RequestPackage> buildDpRequest(int[] ids, int[] types, int[] lens, byte[][] datas, byte[] key) {
        return pack(2, key, buildDpPayload(ids, types, lens, datas));
    }

    public List<RequestPackage> buildPairRequest(String uuid, String loginKey, byte[] key) {
        return pack(1, key, ByteCipher.concat(HexUtils.toBytes(uuid), HexUtils.toBytes(loginKey)));
    }

    public List<RequestPackage> buildLoginKeyRequest(String loginKey) {
        return pack(5, null, HexUtils.toBytes(loginKey));
    }

    public List<RequestPackage> buildResetRequest() {
        return pack(6, null, new byte[0]);
    }

    public List<RequestPackage> buildQueryStatusRequest() {
        return pack(4, null, new byte[0]);
    }

    /** The answer to a DP report. */
    public List<RequestPackage> buildReportAckRequest() {
        return pack(3, null, new byte[0]);
    }

    public List<RequestPackage> buildOtaRequest() {
        return pack(12, null, new byte[0]);
    }

    public List<RequestPackage> buildTimeDpPackages(int subType, byte[] content) {
        return pack(10, null, ByteCipher.concat(new byte[]{(byte) subType}, content));
    }

    /** One packet of a V1 upgrade file. */
    public byte[] buildOtaData(int index, byte[] chunk) {
        return bytes(frame(8, 0, null, null, ByteCipher.concat(IntegerBytesEncoder.encodeShort(index), chunk)));
    }

    public byte[] buildOtaFinishRequest(int index, int fileLength, int checksum) {
        return bytes(frame(9, 0, null, null, ByteCipher.concat(IntegerBytesEncoder.encodeShort(index),
                IntegerBytesEncoder.encodeInt(fileLength), IntegerBytesEncoder.encodeInt(checksum))));
    }

    public List<RequestPackage> buildOtaV2FileInfo(byte[] info, int length) {
        return pack(13, null, Arrays.copyOf(info, length));
    }

    public List<RequestPackage> buildOtaV2OffsetRequest(byte[] offset) {
        return pack(11, null, offset);
    }

    public List<RequestPackage> buildOtaV2DataPackages(byte[] data) {
        return pack(14, null, data);
    }

    public List<RequestPackage> buildOtaV2LastPackages() {
        return pack(15, null, new byte[0]);
    }
}
