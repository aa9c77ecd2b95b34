/*
 * Turns incoming BLE packets into replies. read() passes each packet to a PacketJoiner until a
 * whole frame is there, decrypts it with the owner's key for the frame's key type (type 0 is
 * plain), and splits the plain text into sequence, ack number, function code, body and CRC.
 * parse() reads the body into its code's reply class through reps(), but only when the CRC
 * matches. An unreadable frame gives null, while a CRC or body failure gives a Reps marked not ok.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.packet.bean.DataTransferRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceStatusSendRep;
import com.tuya.sdk.ble.core.packet.bean.DpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.DpsSendRep;
import com.tuya.sdk.ble.core.packet.bean.OTAFileRep;
import com.tuya.sdk.ble.core.packet.bean.OTAOffsetRep;
import com.tuya.sdk.ble.core.packet.bean.OTAResultRep;
import com.tuya.sdk.ble.core.packet.bean.OTASendRep;
import com.tuya.sdk.ble.core.packet.bean.OTAStartRep;
import com.tuya.sdk.ble.core.packet.bean.PairRep;
import com.tuya.sdk.ble.core.packet.bean.Reps;
import com.tuya.sdk.ble.core.packet.bean.ResetRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.packet.bean.SecurityAuth1Rep;
import com.tuya.sdk.ble.core.packet.bean.SecurityAuth2Rep;
import com.tuya.sdk.ble.core.packet.bean.SecurityAuth3Rep;
import com.tuya.sdk.ble.core.packet.bean.SendWiFiInfoRep;
import com.tuya.sdk.ble.core.packet.bean.StatusDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.StatusTimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.Time1ReqRep;
import com.tuya.sdk.ble.core.packet.bean.Time2ReqRep;
import com.tuya.sdk.ble.core.packet.bean.TimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.UnbindRep;
import com.tuya.sdk.ble.core.packet.bean.WiFiConfigResultRep;
import com.tuya.smart.android.common.utils.L;

import java.nio.ByteBuffer;

/**
 * Reads the V2 protocol's frames (see CommandBuilder): joins the packets, decrypts with the owner's key of the frame's
 * key type, checks the CRC, and reads the data of each function code into its reply. A frame that fails a check gives
 * a reply that is not a success.
 */
public class PacketParser {
    private static final String TAG = "tyble_PacketParser";
    /**
     * The same provider supplies the decryption keys here and is handed to the joiner.
     */
    private final SecretKeyProvider owner;
    /**
     * Holds the partly joined frame between calls, so all packets of one stream must go through
     * the same parser.
     */
    private final PacketJoiner joiner;

    public PacketParser(SecretKeyProvider owner) {
        this.owner = owner;
        this.joiner = new PacketJoiner(owner);
    }

    /** A whole frame: {keyType, sequence, ackSn, code, data, crcOk}; null while its packets come or if it can't be read. */
    public Object[] read(byte[] packet) {
        byte[] frame = joiner.join(packet);
        if (frame == null) {
            return null;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(frame);
            // Header: a key-type byte, then a byte counting extra bytes to skip; e.g. key type 4
            // with extra length 2 puts the payload at offset 4.
            int keyType = buffer.get() & 0xFF;
            int extraLength = buffer.get() & 0xFF;
            // A skip past the frame's end throws IllegalArgumentException, which the catch below
            // logs as a broken frame.
            buffer.position(buffer.position() + extraLength);
            byte[] plain;
            if (keyType == 0) {
                // Passing frame.length as the length just takes everything to the end, since slice
                // clamps to the array.
                plain = PacketBuilder.slice(frame, buffer.position(), frame.length);
            } else {
                // An encrypted payload starts with a 16-byte IV, and the ciphertext is the rest.
                byte[] iv = new byte[16];
                buffer.get(iv);
                plain = BleCrypto.decrypt(PacketBuilder.slice(frame, buffer.position(), frame.length), owner.getSecretKey(keyType), iv);
            }
            // 14 bytes is the smallest plain text: sequence 4, ack 4, code 2, length 2 and CRC 2,
            // with an empty body.
            if (plain == null || plain.length < 14) {
                L.e(TAG, "read: frame can't be decrypted, key type " + keyType);
                return null;
            }
            ByteBuffer data = ByteBuffer.wrap(plain);
            // Multi-byte fields are big-endian, ByteBuffer's default order.
            int sequence = data.getInt();
            int ackSn = data.getInt();
            int code = data.getShort() & 0xFFFF;
            // The declared length is capped so the last two bytes stay for the CRC: 20 plain bytes
            // declaring 10 leave 8 after the 12-byte head, so the body takes 6 and the CRC is
            // bytes 18-19. A smaller length leaves the bytes after the CRC unread.
            byte[] body = new byte[Math.min(data.getShort() & 0xFFFF, data.remaining() - 2)];
            data.get(body);
            // The CRC covers everything before it; once it is read the position is past it, so
            // position - 2 is where it starts.
            boolean crcOk = (data.getShort() & 0xFFFF) == ChecksumUtil.crc16(PacketBuilder.slice(plain, 0, data.position() - 2));
            // The numbers are boxed Integers, the body a byte[] and crcOk a Boolean, which parse
            // casts back by index.
            return new Object[]{keyType, sequence, ackSn, code, body, crcOk};
        } catch (RuntimeException e) {
            L.e(TAG, "read: broken frame " + e);
            return null;
        }
    }

    /**
     * Null while packets are still coming or the frame can't be read. Otherwise it gives a Ret
     * with the frame's code and sequence number; the ack number is not used.
     */
    public Ret parse(byte[] packet) {
        Object[] frame = read(packet);
        if (frame == null) {
            return null;
        }
        int code = (Integer) frame[3];
        Reps reps;
        try {
            // A body too short for its code throws underflow in reps(), which ends as null like a
            // CRC mismatch.
            reps = (Boolean) frame[5] ? reps(code, ByteBuffer.wrap((byte[]) frame[4])) : null;
        } catch (RuntimeException e) {
            reps = null;
        }
        if (reps == null) {
            L.e(TAG, "parse: bad frame, code " + code);
            // A failed frame still produces a reply, marked not ok, so the caller still learns
            // which code came in.
            reps = new Reps();
            reps.ok = false;
        }
        return new Ret(code, (Integer) frame[1], reps);
    }

    /**
     * Reads the body in the order the device writes it for each code; a status byte of 0 means
     * success. Unknown codes get a bare Reps without any data being read.
     */
    private static Reps reps(int code, ByteBuffer data) {
        switch (code) {
            case 0:
                DeviceInfoRep info = new DeviceInfoRep();
                // Each version is two bytes joined with a dot, e.g. 1 and 3 give "1.3". The bytes
                // are signed, so a value above 127 prints negative.
                info.deviceVersion = data.get() + "." + data.get();
                info.protocolVersion = data.get() + "." + data.get();
                // Each of the four low bits sets one field; e.g. flags 5 sets isBind and
                // v4NeedAuth.
                int flags = data.get();
                info.flag = flags;
                info.isBind = (flags & 1) != 0;
                info.newAuthKey = (flags & 2) != 0;
                info.v4NeedAuth = (flags & 4) != 0;
                info.v4NeedServerAuth = (flags & 8) != 0;
                info.srand = new byte[6];
                data.get(info.srand);
                info.mcuVersion = data.get() + "." + data.get();
                info.hardwareVersion = data.get() + "." + data.get();
                info.mcuHardVersion = info.hardwareVersion;
                // authKey and devId each follow a one-byte unsigned length.
                info.authKey = text(data, data.get() & 0xFF);
                info.devId = text(data, data.get() & 0xFF);
                return info;
            case 1:
                PairRep pair = new PairRep();
                pair.bindStatus = data.get() == 0;
                return pair;
            case 2:
            case 39:
                DpsSendRep sent = new DpsSendRep();
                sent.status = data.get() == 0;
                return sent;
            case 3:
                DeviceStatusSendRep status = new DeviceStatusSendRep();
                status.status = data.get() == 0;
                return status;
            case 5:
                UnbindRep unbind = new UnbindRep();
                unbind.status = data.get() == 0;
                return unbind;
            case 6:
                ResetRep reset = new ResetRep();
                reset.status = data.get() == 0;
                return reset;
            case 12:
                OTAStartRep start = new OTAStartRep();
                start.allowUpdate = data.get() == 0;
                start.otaVersion = data.get();
                start.maxLimit = data.getShort() & 0xFFFF;
                return start;
            case 13:
                OTAFileRep file = new OTAFileRep();
                // The OTA replies 13 to 16 each begin with a byte that is skipped.
                data.get();
                file.state = data.get();
                file.alreadyLength = data.getInt();
                file.alreadyCRC32 = data.getInt();
                return file;
            case 14:
                OTAOffsetRep offset = new OTAOffsetRep();
                data.get();
                offset.offset = data.getInt();
                return offset;
            case 15:
                OTASendRep send = new OTASendRep();
                data.get();
                send.state = data.get();
                return send;
            case 16:
                OTAResultRep result = new OTAResultRep();
                data.get();
                result.state = data.get();
                return result;
            case 21:
                SecurityAuth1Rep auth1 = new SecurityAuth1Rep();
                auth1.state = data.get();
                // Everything after the state byte is taken as text.
                auth1.deviceRandom = text(data, data.remaining());
                return auth1;
            case 22:
                SecurityAuth2Rep auth2 = new SecurityAuth2Rep();
                auth2.state = data.get();
                auth2.deviceCert = text(data, data.remaining());
                return auth2;
            case 23:
                SecurityAuth3Rep auth3 = new SecurityAuth3Rep();
                auth3.state = data.get();
                auth3.serverRandomSign = text(data, data.remaining());
                return auth3;
            case 33:
                SendWiFiInfoRep wifi = new SendWiFiInfoRep();
                wifi.status = data.get() == 0;
                return wifi;
            case 34:
                WiFiConfigResultRep config = new WiFiConfigResultRep();
                config.type = data.get();
                return config;
            case 35:
                DataTransferRep transfer = new DataTransferRep();
                transfer.value = new byte[data.remaining()];
                data.get(transfer.value);
                return transfer;
            case 32769:
                return dps(new DpsReportRep(), data, 1);
            case 32771:
                TimeDpsReportRep timed = new TimeDpsReportRep();
                // Code 32771 has only the four-byte time before its dp list, while 32775 reads it
                // after version, sn, type and flag.
                timed.dpTime = data.getInt();
                return dps(timed, data, 1);
            case 32772:
            case 32773:
                // Both classes fit the StatusDpsReportRep variable, and only the time variant
                // reads the extra four-byte dpTime after the flag.
                StatusDpsReportRep statusDps = code == 32772 ? new StatusDpsReportRep() : new StatusTimeDpsReportRep();
                statusDps.rsnh = data.get();
                statusDps.rshl = data.get();
                statusDps.flag = data.get();
                if (statusDps instanceof StatusTimeDpsReportRep) {
                    ((StatusTimeDpsReportRep) statusDps).dpTime = data.getInt();
                }
                return dps(statusDps, data, 1);
            case 32774:
            case 32775:
                DpsReportRep report = code == 32774 ? new DpsReportRep() : new TimeDpsReportRep();
                report.version = data.get();
                report.sn = data.getInt();
                report.type = data.get();
                report.flag = data.get();
                if (report instanceof TimeDpsReportRep) {
                    ((TimeDpsReportRep) report).dpTime = data.getInt();
                }
                // These two codes pass 2 as lengthBytes, and the other report codes pass 1.
                return dps(report, data, 2);
            case 32785:
                // Time requests carry no data to read.
                return new Time1ReqRep();
            case 32786:
                return new Time2ReqRep();
            default:
                return new Reps();
        }
    }

    /**
     * Wraps the dp list that DpEncoder.decode reads from the rest of the body in a new
     * BLEDpResponseBean; lengthBytes is passed on unchanged.
     */
    private static DpsReportRep dps(DpsReportRep rep, ByteBuffer data, int lengthBytes) {
        rep.bleDpResponseBean = new BLEDpResponseBean();
        rep.bleDpResponseBean.dpList = DpEncoder.decode(data, lengthBytes);
        return rep;
    }

    /**
     * Reads exactly length bytes, throwing underflow if fewer remain, and decodes them with the
     * platform's default charset.
     */
    private static String text(ByteBuffer data, int length) {
        byte[] bytes = new byte[length];
        data.get(bytes);
        return new String(bytes);
    }
}
