// Stand-in for the maker's BLE GATT client library (can't be had here): instead of a radio it talks to the simulated
// peripherals in range (device.Peripheral) and answers on the main thread, as the library does.
package com.tuya.sdk.blelib;

import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.blelib.connect.listener.BleConnectStatusListener;
import com.tuya.sdk.blelib.connect.listener.BluetoothStateListener;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleMtuResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.sdk.blelib.utils.BluetoothUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import device.Peripheral;

/**
 * Imitates a GATT client over simulated peripherals. Connect, notify, write, RSSI and MTU calls
 * look the peripheral up by address and answer later on the main looper with code 0 or -1.
 * Per-address listeners hear status 16 on connect and 32 when lost runs. Notify registrations are
 * keyed by address plus characteristic UUID and cleared by lost. A write is answered before the
 * peripheral gets its own copy of the bytes.
 */
public class BluetoothClient {
    public static final int STATUS_CONNECTED = 16;
    public static final int STATUS_DISCONNECTED = 32;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<BluetoothStateListener> STATE_LISTENERS = new CopyOnWriteArrayList<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new ConcurrentHashMap<>();
    private final Map<String, BleNotifyResponse> notifyResponses = new ConcurrentHashMap<>();

    private Peripheral linked(String mac) {
        Peripheral peripheral = Peripheral.find(mac);
        return peripheral != null && peripheral.isLinkedTo(this) ? peripheral : null;
    }

    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        MAIN.post(() -> {
            Peripheral peripheral = Peripheral.find(mac);
            if (!BluetoothUtils.isBluetoothEnabled() || peripheral == null || !peripheral.accept(this)) {
                response.onResponse(-1, null);
                return;
            }
            dispatchStatus(mac, STATUS_CONNECTED);
            response.onResponse(0, peripheral.profile());
        });
    }

    public void disconnect(String mac) {
        Peripheral peripheral = linked(mac);
        if (peripheral != null) {
            peripheral.release();
            lost(mac);
        }
    }

    public void onlyDisconnect(String mac) {
        disconnect(mac);
    }

    /** 2 while the link stands, else 0. */
    public int getConnectStatus(String mac) {
        return linked(mac) != null ? 2 : 0;
    }

    public void notify(final String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        MAIN.post(() -> {
            Peripheral peripheral = linked(mac);
            boolean ok = peripheral != null && peripheral.has(service, character);
            if (ok) {
                notifyResponses.put(mac + character, response);
            }
            response.onResponse(ok ? 0 : -1);
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        MAIN.post(() -> {
            Peripheral peripheral = linked(mac);
            boolean ok = peripheral != null && peripheral.has(service, character);
            response.onResponse(ok ? 0 : -1);
            if (ok) {
                peripheral.onWrite(character, value.clone());
            }
        });
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        write(mac, service, character, value, response);
    }

    public void readRssi(final String mac, final BleReadRssiResponse response) {
        MAIN.post(() -> {
            Peripheral peripheral = linked(mac);
            response.onResponse(peripheral != null ? 0 : -1, peripheral != null ? peripheral.rssi : null);
        });
    }

    public void configMtu(final String mac, final int mtu, final BleMtuResponse response) {
        MAIN.post(() -> {
            Peripheral peripheral = linked(mac);
            // The granted MTU is the lower of the asked value and the peripheral's maxMtu, so
            // asking 512 of a peripheral whose maxMtu is 185 grants 185.
            response.onResponse(peripheral != null ? 0 : -1, peripheral != null ? Math.min(mtu, peripheral.maxMtu) : null);
        });
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = statusListeners.computeIfAbsent(mac, k -> new CopyOnWriteArrayList<>());
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        STATE_LISTENERS.add(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        STATE_LISTENERS.remove(listener);
    }

    /** The phone's Bluetooth switched on or off: every link drops when it goes off. */
    public static void bluetoothSwitched(boolean on) {
        BluetoothUtils.enabled = on;
        if (!on) {
            for (Peripheral peripheral : Peripheral.all()) {
                peripheral.drop();
            }
        }
        for (BluetoothStateListener listener : STATE_LISTENERS) {
            MAIN.post(() -> listener.onBluetoothStateChanged(on));
        }
    }

    /** A notification the linked peripheral sends. */
    public void onNotify(final String mac, final UUID service, final UUID character, final byte[] value) {
        MAIN.post(() -> {
            BleNotifyResponse response = notifyResponses.get(mac + character);
            if (response != null && linked(mac) != null) {
                response.onNotify(mac, service, character, value);
            }
        });
    }

    /** The link to the peripheral is gone. */
    public void lost(String mac) {
        for (String key : notifyResponses.keySet()) {
            if (key.startsWith(mac)) {
                notifyResponses.remove(key);
            }
        }
        dispatchStatus(mac, STATUS_DISCONNECTED);
    }

    private void dispatchStatus(final String mac, final int status) {
        List<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            for (BleConnectStatusListener listener : listeners) {
                MAIN.post(() -> listener.onConnectStatusChanged(mac, status));
            }
        }
    }
}
