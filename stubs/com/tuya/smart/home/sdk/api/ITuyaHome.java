// Stand-in for the maker's home SDK (can't be had here): one home.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.DeviceAndGroupInHomeBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.BlueMeshBean;

import java.util.List;

public interface ITuyaHome {
    HomeBean getHomeBean();

    void getHomeDetail(ITuyaHomeResultCallback callback);

    void registerHomeStatusListener(ITuyaHomeStatusListener listener);

    void bindNewConfigDevs(List<String> devIds, IResultCallback callback);

    void createBlueMesh(String name, ITuyaResultCallback<BlueMeshBean> callback);

    void sortDevInHome(String homeId, List<DeviceAndGroupInHomeBean> list, IResultCallback callback);
}
