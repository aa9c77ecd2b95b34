// Stand-in for a Tuya BLE mesh device (a device can't be had here) waiting to join a mesh: it advertises the mesh
// name "out_of_mesh", a part of its MAC, its product id and version; joining the mesh is the mesh SDK stand-in's
// (TuyaBlueMesh) and the cloud's work, so it answers no GATT writes.
package devices;

import com.tuya.sdk.blelib.model.BleGattProfile;

import java.nio.ByteBuffer;
import java.util.UUID;

import device.Peripheral;

public class MeshDevice extends Peripheral {
    private final String productId;

    public MeshDevice(String mac, String productId) {
        super(mac);
        this.productId = productId;
    }

    @Override
    public BleGattProfile profile() {
        return new BleGattProfile();
    }

    /** Flags; the mesh name; the MAC's last 4 bytes (manufacturer data); then, after 2 bytes, the MAC's first 6
     *  bytes, vendor id, status, mesh address, product id and version. */
    @Override
    public byte[] advertisement() {
        byte[] name = "out_of_mesh".getBytes();
        byte[] address = new byte[6];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            address[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        ByteBuffer record = ByteBuffer.allocate(36 + name.length);
        record.put(new byte[]{2, 0x01, 0x06, (byte) (name.length + 1), 0x09}).put(name);
        record.put(new byte[]{5, (byte) 0xFF}).put(address, 2, 4);
        record.put(new byte[]{24, 0x24, 0, 0}).put(address).put(new byte[]{0x02, 0x11, 0, 0, 0});
        return record.put(productId.getBytes(), 0, 8).put(new byte[]{'1', '0'}).array();
    }

    @Override
    public void onWrite(UUID character, byte[] value) {
    }
}
