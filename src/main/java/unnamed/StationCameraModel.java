/*
 * Holds one station camera's state for a panel, like BaseCameraModel but with a single MQTT
 * manager built with an extra argument of 1 and an sdkProvider fixed at 0. The constructor
 * registers on the event bus and starts the manager only after the DeviceBean lookup succeeds.
 * onEventMainThread refreshes the bean and posts handler messages, and onDestroy unregisters,
 * stops and releases the manager and clears the bean.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.camera.base.model.IPanelModel;
import com.tuya.smart.camera.camerasdk.TuyaCameraSDK;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.utils.event.CameraNotifyEvent;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

public abstract class StationCameraModel extends BaseModel implements IPanelModel, CameraNotifyEvent {
    protected DeviceBean deviceBean;
    protected ITuyaMqttCameraDeviceManager mqttManager;
    /**
     * Only written by onPause and onResume; true between a pause and the next resume.
     */
    protected boolean paused;

    public StationCameraModel(Context ctx, String devId, SafeHandler handler) {
        super(ctx, handler);
        deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        // On a failed lookup nothing is registered or started, so mqttManager stays null;
        // onDestroy checks for that.
        if (null == deviceBean) {
            CameraErrorHandler.handleError();
            return;
        }

        TuyaSmartSdk.getEventBus().register(this);
        mqttManager = new MqttDeviceManager(devId, this, 1);
        mqttManager.start();
    }

    @Override
    public String getDeviceName() {
        if (deviceBean != null) {
            return deviceBean.getName();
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
        // Always 0, whatever the device's skills.
        return 0;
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


    @Override
    public void onEventMainThread(CameraEvent event) {
        if (CameraEvent.EventType.DEVICE_REMOVE == event.getType()) { // 设备被移除
            // Every remove event goes straight to the error handler; no dialog is shown here.
            CameraErrorHandler.handleError();

        } else if (CameraEvent.EventType.DEVICE_UPDATE == event.getType()) { // 设备更新
            refreshDevice(event.getDevId());
            TuyaCameraSDK.setRemoteOnline(event.getDevId());
            mHandler.sendEmptyMessage(2070);

        } else if (CameraEvent.EventType.NETWORK_STATUS == event.getType()) { // 控制链路状态变化
            mHandler.sendMessage(CameraMessageFactory.create(2095, event.getValue()));

        } else if (CameraEvent.EventType.DEVICE_STATUS == event.getType()) { // 设备状态
            L.e("Station ", "DEVICE_STATUS " + event.getDevId());
            // Unlike BaseCameraModel, the bean is refreshed and checked before the 2097 message is
            // posted.
            refreshDevice(event.getDevId());
            if (null == deviceBean) {
                CameraErrorHandler.handleError();
            }
            mHandler.sendMessage(CameraMessageFactory.create(2097, event.getValue()));
        }
    }

    /**
     * Reloads only when a bean is held and its id matches, so once the bean is null it is never
     * reloaded.
     */
    private void refreshDevice(String devId) {
        if (deviceBean != null && deviceBean.getDevId().equals(devId) && !TextUtils.isEmpty(devId)) {
            deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps events from arriving while the manager is torn down.
        TuyaSmartSdk.getEventBus().unregister(this);
        if (null != mqttManager) {
            mqttManager.stop();
            mqttManager.release();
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
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
    }
}
