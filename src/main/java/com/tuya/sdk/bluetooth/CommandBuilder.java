package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.service.request.XRequest;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A command of the V2 protocol, ready to write. Its frame is sequence(4) ackSn(4) code(2) length(2) data crc16(2),
 * sent as keyType(1) extraLength(1) extra, then iv(16) and the frame AES-CBC encrypted with the key of that type
 * (without a key the frame goes in clear, key type 0), cut into packets of the MTU.
 */
public class CommandBuilder extends XRequest {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();

    private CommandBuilder(byte[] data, CommandCallback callback) {
        super(data, callback);
    }

    /** The frame as it goes on the air (before it is cut into packets). */
    public static byte[] frame(int keyType, byte[] key, byte[] extra, int sequence, int ackSn, int code, byte[] data) {
        byte[] plain = ByteCipher.concat(IntegerBytesEncoder.encodeInt(sequence), IntegerBytesEncoder.encodeInt(ackSn),
                IntegerBytesEncoder.encodeShort(code), IntegerBytesEncoder.encodeShort(data.length), data);
        plain = ByteCipher.concat(plain, IntegerBytesEncoder.encodeShort(ChecksumUtil.crc16(plain)));
        extra = extra == null ? new byte[0] : extra;
        if (key == null || key.length == 0) {
            return ByteCipher.concat(new byte[]{0, (byte) extra.length}, extra, plain);
        }
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        return ByteCipher.concat(new byte[]{(byte) keyType, (byte) extra.length}, extra, iv, BleCrypto.encrypt(plain, key, iv));
    }

    public static class Builder {
        private int sn;
        private int sequence = -1;
        private int code;
        private byte[] data = new byte[0];
        private int length = -1;
        private byte[] key;
        private byte[] secondaryKey;
        private int keyType;
        private int mtu = 20;
        private int timeout;
        private CommandCallback callback;

        /** The sequence number of the device's frame this one answers (0: none). */
        public Builder setSn(int sn) {
            this.sn = sn;
            return this;
        }

        /** This frame's own sequence number (else the next one). */
        public Builder setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setLength(int length) {
            this.length = length;
            return this;
        }

        public Builder setKey(byte[] key) {
            this.key = key;
            return this;
        }

        public Builder setSecondaryKey(byte[] secondaryKey) {
            this.secondaryKey = secondaryKey;
            return this;
        }

        public Builder setKeyType(int keyType) {
            this.keyType = keyType;
            return this;
        }

        public Builder setMtu(int mtu) {
            this.mtu = mtu;
            return this;
        }

        /** Seconds each packet may take to be written. */
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setCallback(CommandCallback callback) {
            this.callback = callback;
            return this;
        }

        public CommandBuilder build() {
            byte[] payload = length >= 0 && length < data.length ? PacketBuilder.slice(data, 0, length) : data;
            int seq = sequence >= 0 ? sequence : SEQUENCE.incrementAndGet();
            byte[] frame = frame(keyType, key, secondaryKey, seq, sn, code, payload);
            CommandBuilder request = new CommandBuilder(ByteCipher.concat(PacketBuilder.split(frame, mtu)), callback);
            request.setPacketSize(mtu);
            if (timeout > 0) {
                request.setTimeout(timeout * 1000L);
            }
            return request;
        }
    }
}
