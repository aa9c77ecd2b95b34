/*
 * Holds one camera device's state for a panel: the constructor looks up the DeviceBean, starts an
 * MQTT device manager for its id, chooses an sdkProvider value and registers on the SDK event bus.
 * onEventMainThread turns remove, update, network and status events into bean refreshes, handler
 * messages or error handling. Getters fall back to null or false when the bean is null, as after a
 * failed lookup or after onDestroy. onDestroy unregisters from the bus and stops and releases the
 * managers.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.camera.base.R;
import com.tuya.smart.camera.base.model.IPanelModel;
import com.tuya.smart.camera.camerasdk.TuyaCameraSDK;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.ipccamerasdk.utils.CameraConstant;
import com.tuya.smart.camera.utils.event.CameraNotifyEvent;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

public abstract class BaseCameraModel extends BaseModel implements IPanelModel, CameraNotifyEvent {
    protected DeviceBean deviceBean;
    protected int sdkProvider;
    protected ITuyaMqttCameraDeviceManager mqttManager;
    protected ITuyaMqttCameraDeviceManager meshMqttManager;
    protected String meshId, nodeId;
    /**
     * Set after the first remove event shows the unbind dialog; any later remove event goes to the
     * error handler instead.
     */
    protected boolean removeDialogShown;
    /**
     * Only written by onPause and onResume; true while the panel is resumed.
     */
    protected boolean foreground;

    /**
     * The device manager is created and started before the bean lookup, so it runs even when the
     * lookup fails and the constructor returns before choosing a provider or registering on the
     * bus; onDestroy still stops it.
     */
    public BaseCameraModel(Context ctx, String devId, SafeHandler handler) {
        super(ctx, handler);

        mqttManager = new MqttDeviceManager(devId, this);
        mqttManager.start();

        deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (null == deviceBean) {
            CameraErrorHandler.handleError();
            return;
        }

        // Mesh devices fix sdkProvider at 3 and get a second manager keyed by the mesh id, built
        // with an extra argument of 1.
        if (deviceBean.getMeshId() != null) {
            sdkProvider = 3;
            meshId = deviceBean.getMeshId();
            nodeId = deviceBean.getNodeId();
            meshMqttManager = new MqttDeviceManager(meshId, this, 1);
            meshMqttManager.start();
        } else {
            sdkProvider = CameraConstant.getsdkProvider(deviceBean.getSkills());
            // For example, skills that map to 2 plus a uiName of singleHalfFisheyeCamera yield 4;
            // any other uiName keeps 2.
            if (sdkProvider == 2 && !TextUtils.isEmpty(deviceBean.getUiName()) && "singleHalfFisheyeCamera".equals(deviceBean.getUiName())) {
                sdkProvider = 4;
            }
        }

        // Reached only when the bean was found, so a model whose lookup failed never receives
        // events.
        TuyaSmartSdk.getEventBus().register(this);
    }

    @Override
    public String getDeviceName() {
        if (deviceBean != null) {
            return deviceBean.getName();
        }
        return null;
    }

    public String getProductId() {
        if (deviceBean != null) {
            return deviceBean.getProductId();
        }
        return null;
    }

    @Override
    public boolean inOnline() {
        if (deviceBean != null) {
            return deviceBean.getIsOnline();
        }
        return false;
    }

    @Override
    public int getSdkProvider() {
        return sdkProvider;
    }

    @Override
    public String getDevId() {
        if (deviceBean != null) {
            return deviceBean.getDevId();
        }
        return null;
    }

    @Override
    public String getUUID() {
        if (deviceBean != null) {
            return deviceBean.getUuid();
        }
        return null;
    }

    /**
     * Event types other than the four handled below are ignored.
     */
    @Override
    public void onEventMainThread(CameraEvent event) {
        if (CameraEvent.EventType.DEVICE_REMOVE == event.getType()) { // 设备被移除
            if (!removeDialogShown) {
                L.i("Camera", "device remove Dialog ");
                PanelRouteBuilder routeBuilder = new PanelRouteBuilder(AppServices.getApplication(), "home");
                routeBuilder.putParam("event_type", "show_dialog");
                routeBuilder.putParam("dialog_id", "devRemove");
                routeBuilder.putParam("dialog_txt", AppServices.getApplication().getString(R.string.device_has_unbinded));
                ClipboardUtils.openRoute(routeBuilder);
                removeDialogShown = true;
            } else {
                CameraErrorHandler.handleError();
            }

        } else if (CameraEvent.EventType.DEVICE_UPDATE == event.getType()) { // 设备更新
            // The bean is reloaded before the remote-online call and the 2070 message, so the
            // handler sees fresh data.
            refreshDevice(event.getDevId());
            TuyaCameraSDK.setRemoteOnline(event.getDevId());
            mHandler.sendEmptyMessage(2070);

        } else if (CameraEvent.EventType.NETWORK_STATUS == event.getType()) { // 控制链路状态变化
            mHandler.sendMessage(CameraMessageFactory.create(2095, event.getValue()));

        } else if (CameraEvent.EventType.DEVICE_STATUS == event.getType()) { // 设备状态
            // Here the 2097 message is posted before the refresh, and a refresh that returns null
            // triggers the error handler.
            mHandler.sendMessage(CameraMessageFactory.create(2097, event.getValue()));
            refreshDevice(event.getDevId());
            if (null == deviceBean) {
                CameraErrorHandler.handleError();
            }
        }
    }

    /**
     * Reloads only when a bean is held and its id equals the event's id, so events for other
     * devices are ignored and a null bean is never brought back.
     */
    private void refreshDevice(String devId) {
        if (deviceBean != null && deviceBean.getDevId().equals(devId) && !TextUtils.isEmpty(devId)) {
            deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops events from arriving while the managers are torn down and the
        // bean is cleared.
        TuyaSmartSdk.getEventBus().unregister(this);
        if (mqttManager != null) {
            mqttManager.stop();
            mqttManager.release();
        }
        if (meshMqttManager != null) {
            meshMqttManager.stop();
            meshMqttManager.release();
        }
        deviceBean = null;
    }

    /**
     * 返回设备是否被分享
     */
    @Override
    public boolean isShare() {
        if (deviceBean != null) {
            return deviceBean.getIsShare();
        }
        return false;
    }

    @Override
    public void onPause() {
        foreground = false;
    }

    @Override
    public void onResume() {
        foreground = true;
    }
}
