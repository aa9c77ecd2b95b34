// Stand-in for the maker's SDK API (can't be had here).
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.List;

public interface OnTuyaGeoFencesListener {
    void onError(String errorMsg);

    void onSuccess(List<TuyaGeoFence> geoFences);
}
