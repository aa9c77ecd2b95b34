// Stand-in for a Tuya BLE+Wi-Fi device of the V1 protocol (a device can't be had here): type 300. It answers the
// phone's 0xE0 frame with its random (both sides derive the session key from it) and the 0xE1 frame, the Wi-Fi
// credentials encrypted with that key, with 0 (received); credentials of the Wi-Fi it knows bring it online in the
// cloud with the pairing token.
package device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.bluetooth.BleCrypto;
import com.tuya.sdk.bluetooth.ByteCipher;
import com.tuya.sdk.bluetooth.ByteUtil;
import com.tuya.sdk.bluetooth.IntegerBytesEncoder;
import com.tuya.sdk.bluetooth.PacketBuilder;
import com.tuya.sdk.bluetooth.SessionKeyUtil;

import java.util.UUID;

import cloud.BleApis;

public class WifiV1Device extends TuyaBleDevice {
    private byte[] received = new byte[0];
    private final byte[] sessionKey = new byte[16];

    public WifiV1Device(String mac, String uuid, String productId) {
        super(mac, uuid, productId, 300);
    }

    @Override
    public void onWrite(UUID character, byte[] value) {
        received = ByteCipher.concat(received, value);
        if (received.length < 4 || received.length < 5 + (((received[2] & 0xFF) << 8) | (received[3] & 0xFF))) {
            return;
        }
        int cmd = received[1] & 0xFF;
        byte[] data = PacketBuilder.slice(received, 4, ((received[2] & 0xFF) << 8) | (received[3] & 0xFF));
        received = new byte[0];
        if (cmd == 0xE0) {
            byte[] random = new byte[6];
            RANDOM.nextBytes(random);
            SessionKeyUtil.deriveKey(random, sessionKey);
            reply(0xE0, random);
        } else if (cmd == 0xE1) {
            JSONObject wifi = JSON.parseObject(new String(BleCrypto.decrypt(data, sessionKey)));
            reply(0xE1, BleCrypto.encrypt(new byte[]{0}, sessionKey));
            if (wifiSsid != null && wifiSsid.equals(wifi.getString("ssid")) && wifiPassword.equals(wifi.getString("passwd"))) {
                BleApis.activateByToken(wifi.getString("token"), this);
            }
        }
    }

    private void reply(int cmd, byte[] content) {
        byte[] frame = ByteCipher.concat(new byte[]{0, 0, 0, (byte) cmd}, IntegerBytesEncoder.encodeShort(content.length), content);
        int sum = 0;
        for (byte b : frame) {
            sum += b & 0xFF;
        }
        for (byte[] packet : ByteUtil.splitBytes(ByteCipher.concat(frame, new byte[]{(byte) sum}), 20)) {
            send(SERVICE, NOTIFY, packet);
        }
    }

    @Override
    void reportDps(BLEDpBean... changed) {
    }

    @Override
    public void askTime() {
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        received = new byte[0];
    }
}
