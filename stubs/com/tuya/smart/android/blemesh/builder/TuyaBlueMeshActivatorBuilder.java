// Stand-in for the maker's BLE mesh SDK (can't be had here): what a mesh activator is started with.
package com.tuya.smart.android.blemesh.builder;

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshActivatorListener;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.sdk.bean.BlueMeshBean;

import java.util.ArrayList;
import java.util.List;

public class TuyaBlueMeshActivatorBuilder {
    public List<SearchDeviceBean> searchDeviceBeans = new ArrayList<>();
    public BlueMeshBean blueMeshBean;
    public int timeOut;
    public ITuyaBlueMeshActivatorListener listener;

    public TuyaBlueMeshActivatorBuilder setSearchDeviceBeans(List<SearchDeviceBean> beans) {
        this.searchDeviceBeans = beans;
        return this;
    }

    /**
     * The version is dropped in this stub, unlike the SDK's builder, which keeps it for the
     * activator it starts.
     */
    public TuyaBlueMeshActivatorBuilder setVersion(String version) {
        return this;
    }

    public TuyaBlueMeshActivatorBuilder setBlueMeshBean(BlueMeshBean bean) {
        this.blueMeshBean = bean;
        return this;
    }

    public TuyaBlueMeshActivatorBuilder setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public TuyaBlueMeshActivatorBuilder setTuyaBlueMeshActivatorListener(ITuyaBlueMeshActivatorListener listener) {
        this.listener = listener;
        return this;
    }
}
