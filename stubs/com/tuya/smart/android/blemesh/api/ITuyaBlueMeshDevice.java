// Stand-in for the maker's BLE mesh SDK (can't be had here): one mesh network.
package com.tuya.smart.android.blemesh.api;

import com.tuya.smart.sdk.api.IResultCallback;

public interface ITuyaBlueMeshDevice {
    void removeMeshSubDev(String devId, IResultCallback callback);
}
