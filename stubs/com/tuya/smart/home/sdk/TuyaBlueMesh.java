// Stand-in for the maker's BLE mesh SDK (can't be had here): the home's mesh networks (kept by the cloud stand-in)
// and the mesh activator. The activator joins each found device to the mesh and registers it at the cloud
// (tuya.m.mesh.device.add), which refuses a device that is already bound.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.blemesh.builder.TuyaBlueMeshActivatorBuilder;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.bluemesh.IRequestMeshListCallback;
import com.tuya.smart.sdk.api.bluemesh.ITuyaBlueMeshActivator;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Lists a home's meshes and builds mesh activators. An activator sends tuya.m.mesh.device.add for
 * the queued devices one at a time, reports each success or error, moves on, and calls onFinish
 * once the queue is empty. stopActivator empties the queue, so onFinish follows the call in
 * flight, while stopClient halts before the next device without onFinish.
 */
public class TuyaBlueMesh {
    private final Business business = new Business();
    private boolean clientRunning;

    public void requestMeshList(long homeId, final IRequestMeshListCallback callback) {
        ApiParams params = new ApiParams("tuya.m.mesh.list", "1.0");
        params.putPostData("homeId", homeId);
        business.asyncArrayList(params, BlueMeshBean.class, new Business.ResultListener<ArrayList<BlueMeshBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<BlueMeshBean> meshes, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<BlueMeshBean> meshes, String apiName) {
                callback.onSuccess(meshes);
            }
        });
    }

    /** The connection to the mesh network's devices (opened by an activator). */
    public void stopClient() {
        clientRunning = false;
    }

    public ITuyaBlueMeshActivator newActivator(final TuyaBlueMeshActivatorBuilder builder) {
        return new ITuyaBlueMeshActivator() {
            private final LinkedList<SearchDeviceBean> queue = new LinkedList<>(builder.searchDeviceBeans);

            @Override
            public void startActivator() {
                clientRunning = true;
                next();
            }

            private void next() {
                if (!clientRunning) {
                    return;
                }
                final SearchDeviceBean node = queue.poll();
                if (node == null) {
                    builder.listener.onFinish();
                    return;
                }
                ApiParams params = new ApiParams("tuya.m.mesh.device.add", "1.0");
                params.putPostData("meshId", builder.blueMeshBean.getMeshId());
                params.putPostData("mac", node.getMacAdress());
                params.putPostData("productId", node.getProductId() == null ? null : new String(node.getProductId()));
                business.asyncRequest(params, DeviceBean.class, new Business.ResultListener<DeviceBean>() {
                    @Override
                    public void onFailure(BusinessResponse response, DeviceBean bean, String apiName) {
                        builder.listener.onError(node.getMacAdress(), response.getErrorCode(), response.getErrorMsg());
                        next();
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, DeviceBean bean, String apiName) {
                        builder.listener.onSuccess(node.getMacAdress(), bean);
                        next();
                    }
                });
            }

            @Override
            public void stopActivator() {
                queue.clear();
            }
        };
    }
}
