package com.tuya.smart.activator.core.api;

import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean;
import com.tuya.smart.activator.core.api.callback.IDataResponse;

import java.util.List;

/**
 * Asks the given devices of the home for the devices waiting around them; a() stops.
 */
public interface ITyLightningSearchManager {
    void a(List<String> serverIds, long timeoutSeconds, long intervalSeconds, IDataResponse<SearchDeviceInfoBean> response);

    void a();
}
