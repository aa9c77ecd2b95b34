/*
 * Connects one device's SDK callbacks and cached data points to a camera panel. start creates the
 * device handle and registers the listener. Until then publish does nothing, but the data-point
 * readers already work, because they read the SDK's cached DeviceBean by id. stop unregisters the
 * listener but keeps the handle, so commands still go out; release destroys the handle. Each
 * pushed change becomes a CameraEvent on the SDK event bus, and data-point results carry an id
 * taken from the owner.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Collections;

/**
 * A camera's data points and pushes for the panel that owns it: reads the data points, publishes commands, and turns
 * the cloud's pushes about the device into {@link CameraEvent}s on the SDK's event bus (results carry the owner's id).
 */
public class MqttDeviceManager implements ITuyaMqttCameraDeviceManager {
    /**
     * These are data-point codes. They are used as keys in the cached dps map and in published
     * commands.
     */
    public static final String DP_SLEEP = "basic_private";
    public static final String DP_SD_STATUS = "sd_status";
    public static final String DP_RECORD = "record_switch";
    public static final String DP_OSD = "basic_osd";
    public static final String DP_MUTE = "basic_mute";
    public static final String DP_PLAYBACK_ABILITY = "playback_ability";
    public static final String DP_PLAYBACK_CAPABILITY = "playback_capability";
    public static final String DP_PLAYBACK_COUNT = "playback_count";
    /**
     * This SD-status value means no card. hasSdcard treats any other number as a card being
     * present.
     */
    public static final int SD_STATUS_NO_CARD = 5;

    private final String devId;
    /**
     * Only the owner's identity hash is kept, not a reference to the owner. It goes into every
     * data-point result, so each listener can pick out results from its own manager.
     */
    private final int sourceId;
    /**
     * Only start reads this, and only to log it.
     */
    private final int type;
    private ITuyaDevice device;

    public MqttDeviceManager(String devId, Object owner) {
        this(devId, owner, 0);
    }

    /** type 1: the manager of a gateway (mesh or base station) that hosts the camera. */
    public MqttDeviceManager(String devId, Object owner, int type) {
        this.devId = devId;
        this.sourceId = System.identityHashCode(owner);
        this.type = type;
    }

    /**
     * Each callback posts an event for the id the SDK passes in, not for the devId field.
     */
    private final IDevListener listener = new IDevListener() {
        @Override
        public void onDpUpdate(String id, String dpStr) {
            // Only the sleep and SD-status codes produce events; other codes in the update are
            // ignored. An update that holds both codes posts two events, sleep first.
            JSONObject dps = JSON.parseObject(dpStr);
            if (dps.containsKey(DP_SLEEP)) {
                // The raw value is passed through unconverted, e.g. a Boolean for sleep.
                post(new CameraEvent(CameraEvent.EventType.SLEEP, id).result(sourceId, null, 1, dps.get(DP_SLEEP)));
            }
            if (dps.containsKey(DP_SD_STATUS)) {
                post(new CameraEvent(CameraEvent.EventType.SDCARD, id)
                        .result(sourceId, CameraEvent.SubType.SDCARD_STATUS, 1, dps.get(DP_SD_STATUS)));
            }
        }

        @Override
        public void onRemoved(String id) {
            post(new CameraEvent(CameraEvent.EventType.DEVICE_REMOVE, id));
        }

        @Override
        public void onStatusChanged(String id, boolean online) {
            // The online state goes in the event's value, not in a result, so it carries no
            // sourceId.
            post(new CameraEvent(CameraEvent.EventType.DEVICE_STATUS, id).value(online));
        }

        @Override
        public void onNetworkStatusChanged(String id, boolean status) {
            post(new CameraEvent(CameraEvent.EventType.NETWORK_STATUS, id).value(status));
        }

        @Override
        public void onDevInfoUpdate(String id) {
            post(new CameraEvent(CameraEvent.EventType.DEVICE_UPDATE, id));
        }
    };

    /**
     * Events go to the SDK-wide bus, so every subscriber sees the events of every manager and must
     * filter by device id or sourceId.
     */
    private static void post(CameraEvent event) {
        TuyaSmartSdk.getEventBus().post(event);
    }

    private Object dp(String code) {
        // Reads the SDK's cached device data, not the device itself. Returns null when the SDK
        // does not know the device.
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        return bean == null ? null : bean.getDps().get(code);
    }

    private void publish(String code, Object value) {
        // Before start, or after release, there is no handle, and the command is dropped without
        // any log.
        if (device == null) {
            return;
        }
        // Sends one code per call. For example, setMute(true) publishes {"basic_mute":true}.
        // Errors are only logged, so callers never learn of them.
        device.publishDps(JSON.toJSONString(Collections.singletonMap(code, value)), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.e("MqttDeviceManager", devId + " publish failed: " + error);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Override
    public void start() {
        device = TuyaHomeSdk.newDeviceInstance(devId);
        device.registerDevListener(listener);
        L.d("MqttDeviceManager", "start " + devId + " type " + type);
    }

    @Override
    public void stop() {
        if (device != null) {
            // The handle is kept, so publish still sends after stop until release is called.
            device.unRegisterDevListener();
        }
    }

    @Override
    public void release() {
        if (device != null) {
            // Nulling the handle turns later publishes into no-ops and lets start create a fresh
            // handle.
            device.onDestroy();
            device = null;
        }
    }

    @Override
    public boolean hasPlaybackAbility() {
        // This is a presence test. A code that is absent from the cached dps, or mapped to null,
        // counts as not supported.
        return dp(DP_PLAYBACK_ABILITY) != null;
    }

    @Override
    public boolean hasPlaybackCapability() {
        return dp(DP_PLAYBACK_CAPABILITY) != null;
    }

    @Override
    public Object getPlaybackAbility() {
        return dp(DP_PLAYBACK_ABILITY);
    }

    @Override
    public Object getPlaybackCapability() {
        return dp(DP_PLAYBACK_CAPABILITY);
    }

    @Override
    public boolean hasPlaybackCount() {
        return dp(DP_PLAYBACK_COUNT) != null;
    }

    @Override
    public Object getPlaybackCount() {
        return dp(DP_PLAYBACK_COUNT);
    }

    @Override
    public boolean isSleepEnabled() {
        // Only a Boolean true counts as sleeping. A missing code or a value of any other type
        // reads as not sleeping.
        return Boolean.TRUE.equals(dp(DP_SLEEP));
    }

    @Override
    public boolean hasSdcard() {
        Object status = dp(DP_SD_STATUS);
        // A missing or non-numeric status means no card. For example, 5 gives false and 1 gives
        // true (1 != 5).
        return status instanceof Number && ((Number) status).intValue() != SD_STATUS_NO_CARD;
    }

    /** Stops the camera recording to its SD card. */
    @Override
    public void pauseRecording() {
        publish(DP_RECORD, false);
    }

    /** Hides the time panel (OSD) the camera draws over its picture. */
    @Override
    public void hidePanel() {
        publish(DP_OSD, false);
    }

    @Override
    public void setMute(boolean mute) {
        publish(DP_MUTE, mute);
    }
}
