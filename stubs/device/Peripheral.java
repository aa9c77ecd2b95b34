// Stand-in for a BLE peripheral (a device can't be had here): one simulated device in the phone's range, with its
// GATT services and advertisement. The blelib client stand-in (BluetoothClient) links to it, writes to it and
// receives its notifications; a subclass answers what is written with the replies its protocol expects.
package device;

import com.tuya.sdk.blelib.BluetoothClient;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Peripheral {
    private static final Map<String, Peripheral> ALL = new ConcurrentHashMap<>();
    public final String mac;
    public String name = "";
    public int rssi = -58;
    public int maxMtu = 20;
    public boolean inRange = true;
    /** Links the device takes at once (it refuses more). */
    public int maxLinks = 1;
    private final List<BluetoothClient> links = new ArrayList<>();

    protected Peripheral(String mac) {
        this.mac = mac;
        ALL.put(mac, this);
    }

    public static Peripheral find(String mac) {
        return mac == null ? null : ALL.get(mac);
    }

    public static List<Peripheral> all() {
        return new ArrayList<>(ALL.values());
    }

    /** No device in range any more (a new test's start). */
    public static void clear() {
        ALL.clear();
    }

    public abstract BleGattProfile profile();

    /** The advertisement's scan record. */
    public abstract byte[] advertisement();

    /** What the phone wrote to a characteristic. */
    public abstract void onWrite(UUID character, byte[] value);

    /** The link is released: the device forgets its session. */
    protected void onRelease() {
    }

    public synchronized boolean accept(BluetoothClient client) {
        if (!inRange || (!links.contains(client) && links.size() >= maxLinks)) {
            return false;
        }
        if (!links.contains(client)) {
            links.add(client);
        }
        return true;
    }

    public synchronized boolean isLinkedTo(BluetoothClient client) {
        return links.contains(client);
    }

    public synchronized void release() {
        links.clear();
        onRelease();
    }

    public boolean has(UUID service, UUID character) {
        BleGattService gattService = profile().getService(service);
        if (gattService != null) {
            for (BleGattCharacter gattCharacter : gattService.getCharacters()) {
                if (gattCharacter.getUuid().equals(character)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sends a notification on a characteristic to the linked phone. */
    protected void send(UUID service, UUID character, byte[] value) {
        for (BluetoothClient client : new ArrayList<>(links)) {
            client.onNotify(mac, service, character, value);
        }
    }

    /** The device drops the link (switched off, out of range). */
    public void drop() {
        List<BluetoothClient> clients = new ArrayList<>(links);
        release();
        for (BluetoothClient client : clients) {
            client.lost(mac);
        }
    }

    public void leaveRange() {
        inRange = false;
        drop();
    }
}
