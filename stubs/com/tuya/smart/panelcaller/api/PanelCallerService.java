// Stand-in for the maker's panel biz bundle (can't be had here), registered at start as the AbsPanelCallerService:
// checks the device is in the SDK's cache, then opens its panel's route with its devId: "ipc_camera_panel_3" for a
// camera (category "sp"), else "panel" (the panel screens are the panel module's).
package com.tuya.smart.panelcaller.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import unnamed.ClipboardUtils;

public class PanelCallerService extends AbsPanelCallerService {
    @Override
    public void goPanelWithCheckAndTip(Activity activity, String devId, int tipRes) {
        if (TuyaHomeSdk.getDataInstance().getDeviceBean(devId) == null) {
            Toast.makeText(activity, tipRes, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("devId", devId);
        ClipboardUtils.route(activity, "panel", extras);
    }

    @Override
    public void goPanel(Activity activity, DeviceBean device, String extra, Bundle bundle) {
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        extras.putString("devId", device.getDevId());
        ClipboardUtils.route(activity, "sp".equals(device.getCategoryCode()) ? "ipc_camera_panel_3" : "panel", extras);
    }
}
