// Stand-in for the maker's home SDK (can't be had here): one home, read from and written to the cloud stand-in; loading its
// detail connects its BLE devices, as the SDK does; a device joining or leaving the home reaches its status listeners,
// until the logout makes the SDK forget its homes.
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.DeviceAndGroupInHomeBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves one home by id: getHomeBean reads the cached home, and the other calls go to the cloud.
 * When a detail load succeeds, a BLE connection is started for the home's Bluetooth devices before
 * the callback gets the home. Status listeners are kept per home id in a static map that all
 * instances share, each listener at most once per home. onDeviceChanged posts each device that
 * joins or leaves to those listeners on the main looper until forgetHomes clears the map.
 */
public class TuyaHome implements ITuyaHome {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Long, CopyOnWriteArrayList<ITuyaHomeStatusListener>> STATUS_LISTENERS = new ConcurrentHashMap<>();
    private final long homeId;
    private final Business business = new Business();

    TuyaHome(long homeId) {
        this.homeId = homeId;
    }

    @Override
    public HomeBean getHomeBean() {
        return TuyaHomeSdk.getDataInstance().getHomeBean(homeId);
    }

    @Override
    public void getHomeDetail(final ITuyaHomeResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.location.get", "2.0");
        params.putPostData("gid", homeId);
        business.asyncRequest(params, HomeBean.class, new Business.ResultListener<HomeBean>() {
            @Override
            public void onFailure(BusinessResponse response, HomeBean bean, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, HomeBean bean, String apiName) {
                List<BleConnectBuilder> builders = new ArrayList<>();
                for (DeviceBean device : bean.getDeviceList()) {
                    if (device.isBluetooth()) {
                        builders.add(new BleConnectBuilder().setDevId(device.getDevId()));
                    }
                }
                if (!builders.isEmpty()) {
                    TuyaHomeSdk.getBleManager().connectBleDevice(builders);
                }
                callback.onSuccess(bean);
            }
        });
    }

    @Override
    public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
        STATUS_LISTENERS.computeIfAbsent(homeId, k -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
    }

    /** The cloud's message that a device joined (added) or left the home, to the home's status listeners on the main thread. */
    public static void onDeviceChanged(long homeId, String devId, boolean added) {
        for (ITuyaHomeStatusListener listener : STATUS_LISTENERS.getOrDefault(homeId, new CopyOnWriteArrayList<>())) {
            MAIN.post(() -> {
                if (added) {
                    listener.onDeviceAdded(devId);
                } else {
                    listener.onDeviceRemoved(devId);
                }
            });
        }
    }

    /** Logout: the SDK forgets its homes, and with them their status listeners. */
    public static void forgetHomes() {
        STATUS_LISTENERS.clear();
    }

    /** Puts newly activated devices into this home. */
    @Override
    public void bindNewConfigDevs(List<String> devIds, final IResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.location.bind.devices", "1.0");
        params.putPostData("gid", homeId);
        params.putPostData("devIds", devIds);
        business.asyncRequestBoolean(params, new Business.ResultListener<Boolean>() {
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

    @Override
    public void createBlueMesh(String name, final ITuyaResultCallback<BlueMeshBean> callback) {
        ApiParams params = new ApiParams("tuya.m.mesh.create", "1.0");
        params.putPostData("homeId", homeId);
        params.putPostData("name", name);
        business.asyncRequest(params, BlueMeshBean.class, new Business.ResultListener<BlueMeshBean>() {
            @Override
            public void onFailure(BusinessResponse response, BlueMeshBean bean, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, BlueMeshBean bean, String apiName) {
                callback.onSuccess(bean);
            }
        });
    }

    @Override
    public void sortDevInHome(String homeId, List<DeviceAndGroupInHomeBean> list, IResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.location.dev.sort", "1.0");
        params.putPostData("gid", homeId);
        params.putPostData("bizs", JSON.toJSONString(list));
        CloudCall.send(params, null, callback);
    }
}
