// Stand-in for the maker's device SDK (can't be had here; devices can't be had either): one device's listeners and
// commands. onDpUpdate is the device's side: the DPs it reports go into its DeviceBean in the cloud stand-in, then
// to the device's listeners; a device reports back each DP published to it.
package com.tuya.smart.sdk;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TuyaDevice implements ITuyaDevice {
    private static final Map<String, List<IDevListener>> LISTENERS = new ConcurrentHashMap<>();
    private final String devId;

    public TuyaDevice(String devId) {
        this.devId = devId;
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        LISTENERS.computeIfAbsent(devId, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        if (TuyaHomeSdk.getDataInstance().getDeviceBean(devId) == null) {
            if (callback != null) {
                callback.onError("DEVICE_NOT_EXIST", "no such device");
            }
            return;
        }
        onDpUpdate(devId, dps);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Removes the device from its home at the cloud stand-in. */
    @Override
    public void removeDevice(final IResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.device.remove", "1.0");
        params.putPostData("devId", devId);
        new Business().asyncRequestBoolean(params, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                callback.onSuccess();
            }
        });
    }

    /** The device reports DPs (a JSON object of dpId -> value). */
    public static void onDpUpdate(String devId, String dpStr) {
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (device != null) {
            device.getDps().putAll(JSON.parseObject(dpStr));
        }
        for (IDevListener listener : LISTENERS.getOrDefault(devId, new CopyOnWriteArrayList<>())) {
            listener.onDpUpdate(devId, dpStr);
        }
    }
}
