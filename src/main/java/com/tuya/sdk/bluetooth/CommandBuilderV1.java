/*
 * Gathers a V1 command's type, payload, key, key type and extra bytes, then on build has the
 * native codec frame and packetize them and puts the packets into one XRequest along with the
 * callback. The setters may be called in any order, since only build reads them.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.ble.jni.BLEJniLib;
import com.tuya.sdk.ble.service.request.XRequest;

/**
 * A command of the V1 protocol (framed by the native codec), encrypted with the key of its key type.
 */
public class CommandBuilderV1 {

    public static class Builder {
        private int type;
        private byte[] data = new byte[0];
        private int length = -1;
        private byte[] key;
        private byte[] extra;
        private int keyType;
        private CommandCallback callback;

        public Builder setType(int type) {
            this.type = type;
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

        public Builder setExtra(byte[] extra) {
            this.extra = extra;
            return this;
        }

        public Builder setKeyType(int keyType) {
            this.keyType = keyType;
            return this;
        }

        public Builder setCallback(CommandCallback callback) {
            this.callback = callback;
            return this;
        }

        public XRequest build() {
            // A length shorter than the data keeps only the first length bytes. The default -1, or
            // a length at or past the end, keeps all of it. For example, 10 bytes with length 4
            // send bytes 0 to 3.
            byte[] payload = length >= 0 && length < data.length ? PacketBuilder.slice(data, 0, length) : data;
            BLEJniLib codec = BLEJniLib.getInstance();
            // The codec's packets are joined back to back into one byte array, so a single request
            // carries the whole frame.
            return new XRequest(DpEncoder.encode(codec.packets(codec.frame(type, keyType, key, extra, payload))), callback);
        }
    }
}
