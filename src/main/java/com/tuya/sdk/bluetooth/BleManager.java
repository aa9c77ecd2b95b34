/*
 * Keeps one Link per MAC address, each pairing a BleConnectAction, a BleRequestQueue and the
 * listeners of one protocol delegate. register replaces any link for the address and starts
 * connecting. On success, the link asks for MTU 247 when the protocol version is at least
 * P4SecurityProtocolDelegate.PROTOCOL_VERSION, then enables notifications one entry after another.
 * Only after the last entry does it mark itself ready, start its queue and report the MTU.
 * sendRequest puts writes on the link's queue, which sends them back through the link's writeFrame
 * methods. Failure and disconnection remove the link from the map.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.service.exception.BleConnectionException;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.sdk.blelib.BluetoothClient;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The links of the protocol delegates: connects a delegate's device (services checked, a larger MTU asked for from
 * protocol 5.x on, notifications enabled), writes its requests in order, and hands it what the device notifies and
 * the link's loss.
 */
public class BleManager {
    private static final String TAG = "tyble_BleManager";
    private static final BleManager INSTANCE = new BleManager();
    /**
     * Default ATT MTU, used on older protocols or when the larger MTU request fails.
     */
    private static final int DEFAULT_MTU = 23;
    /**
     * The MTU asked for on newer protocols; the value the device grants is what gets reported.
     */
    private static final int LARGE_MTU = 247;
    /**
     * Keyed by MAC. links.remove(mac, this) removes an entry only while the stored link is still
     * that same one.
     */
    private final Map<String, Link> links = new ConcurrentHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    private static BluetoothClient client() {
        return BleConnectionManager.getInstance().getClient();
    }

    public void register(ConnectionConfig config, AbsProtocolDelegate delegate) {
        // The old link is released before the new one is stored, so its waiting requests are
        // dropped. Connecting starts at once.
        Link old = links.remove(config.mac);
        if (old != null) {
            old.release();
        }
        Link link = new Link(config, delegate);
        links.put(config.mac, link);
        link.connect();
    }

    /** 2 while the delegate's link stands. */
    public int getConnectStatus(String mac) {
        // Returns 0 without asking the client when there is no link or its notifications are not
        // all set up yet; otherwise returns the client's own status for the address.
        Link link = links.get(mac);
        return link != null && link.ready ? client().getConnectStatus(mac) : 0;
    }

    public void sendRequest(XRequest request) {
        Link link = links.get(request.getMac());
        // Without a link, the callback gets a BleConnectionException at once; otherwise the
        // request is added to that link's queue.
        if (link == null) {
            request.getCallback().onError(new BleConnectionException("not connected."));
        } else {
            link.queue.add(request);
        }
    }

    public void disconnectBleDevice(String mac) {
        // Removing first means a newer register for the same MAC is not affected by this release.
        Link link = links.remove(mac);
        if (link != null) {
            link.release();
        }
    }

    /**
     * One connection attempt and its session: the queue's controller for writes and the connect
     * action's callback.
     */
    private class Link implements BleDeviceController, ConnectCallback {
        final ConnectionConfig config;
        final ConnectStateListener stateListener;
        final DataListener statusListener;
        final BleDeviceListener notifyListener;
        final BleRequestQueue queue = new BleRequestQueue(this);
        final BleConnectAction action = new BleConnectAction();
        /**
         * Set only once every notify entry is handled; release and disconnection clear it.
         */
        boolean ready;

        Link(ConnectionConfig config, AbsProtocolDelegate delegate) {
            this.config = config;
            // A listener given in the config overrides the delegate; the delegate fills in for
            // each one that is null.
            this.stateListener = config.stateListener != null ? config.stateListener : delegate;
            this.statusListener = config.dataListener != null ? config.dataListener : delegate;
            this.notifyListener = config.notifyListener != null ? config.notifyListener : delegate;
        }

        void connect() {
            // Copies the notify entries so that adding the write entry leaves config.notifyEntries
            // unchanged. Each entry then goes to the required or optional list by its own flag.
            List<OtaParam.OtaParamEntry> entries = new ArrayList<>(config.notifyEntries);
            entries.add(config.writeEntry);
            OtaParam param = new OtaParam(config.mac, config.timeout, new ArrayList<>());
            for (OtaParam.OtaParamEntry entry : entries) {
                (entry.required ? param.getRequirementList() : param.getOptionalRequirementList()).add(entry);
            }
            action.init(param, this);
            action.start();
        }

        void release() {
            ready = false;
            queue.reset();
            action.release();
        }

        @Override
        public void onConnectSuccess(String mac) {
            // Clears anything queued on this link before the connection stood.
            queue.reset();
            // Either MTU outcome continues to notifications; a failed request falls back to 23.
            if (config.protocolVersion >= P4SecurityProtocolDelegate.PROTOCOL_VERSION) {
                new SetMtuAction(mac, LARGE_MTU, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer mtu) {
                        enableNotify(0, mtu);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        enableNotify(0, DEFAULT_MTU);
                    }
                }).start();
            } else {
                enableNotify(0, DEFAULT_MTU);
            }
        }

        /**
         * Walks config.notifyEntries recursively, each step waiting for the previous notify
         * response. With two entries: index 0 answers, index 1 answers, then index 2 equals the
         * size and the link becomes ready. With no entries, it becomes ready at once. A required
         * entry answered with a non-zero code releases the link and reports 203; an optional one
         * is skipped.
         */
        private void enableNotify(final int index, final int mtu) {
            if (index == config.notifyEntries.size()) {
                ready = true;
                queue.start();
                stateListener.onConnectSuccess(config.mac, mtu);
                return;
            }
            final OtaParam.OtaParamEntry entry = config.notifyEntries.get(index);
            client().notify(config.mac, entry.serviceUuid, entry.characteristicUuid, new BleNotifyResponse() {
                @Override
                public void onNotify(String address, UUID service, UUID character, byte[] value) {
                    // Device notifications go to the notify listener for as long as the client
                    // delivers them.
                    notifyListener.onDataReceived(service, character, value);
                }

                @Override
                public void onResponse(int code) {
                    if (code == 0 || !entry.required) {
                        enableNotify(index + 1, mtu);
                    } else {
                        release();
                        stateListener.onError(203, "MSG_CONN_ERROR_NOTIFY");
                    }
                }
            });
        }

        @Override
        public void onConnectFailure(String mac, int code, String msg) {
            L.e(TAG, "onConnectFailure: " + mac + " " + msg);
            // The two-argument remove leaves a newer link for the same MAC in place.
            links.remove(mac, this);
            stateListener.onError(code, msg);
        }

        @Override
        public void onDisconnected(String mac) {
            ready = false;
            queue.reset();
            links.remove(mac, this);
            // The status listener gets CONNECT_BREAK with the MAC; the state listener is not told.
            statusListener.notifyStatusChanged("CONNECT_BREAK", mac);
        }

        @Override
        public boolean writeFrame(UUID service, UUID characterId, byte[] frame) {
            return write(service, characterId, frame, false);
        }

        @Override
        public boolean writeFrameNoResponse(UUID service, UUID characterId, byte[] frame) {
            return write(service, characterId, frame, true);
        }

        private boolean write(UUID service, UUID characterId, byte[] frame, boolean noResponse) {
            // Refuses to write unless the client reports status 2 for this address. A false return
            // makes the queue fail the request.
            if (client().getConnectStatus(config.mac) != 2) {
                return false;
            }
            // Every write's answer feeds the queue's onWriteResult, which sends the next packet,
            // retries or finishes.
            BleWriteResponse response = code -> queue.onWriteResult(code == 0);
            if (noResponse) {
                client().writeNoRsp(config.mac, service, characterId, frame, response);
            } else {
                client().write(config.mac, service, characterId, frame, response);
            }
            return true;
        }
    }
}
