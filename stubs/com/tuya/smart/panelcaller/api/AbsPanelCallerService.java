// Stand-in for the maker's panel caller service (can't be had here): opens a device's control panel.
package com.tuya.smart.panelcaller.api;

import android.app.Activity;
import android.os.Bundle;

import com.tuya.smart.sdk.bean.DeviceBean;

import unnamed.BaseSceneService;

public abstract class AbsPanelCallerService extends BaseSceneService {
    public abstract void goPanel(Activity activity, DeviceBean device, String extra, Bundle bundle);
}
