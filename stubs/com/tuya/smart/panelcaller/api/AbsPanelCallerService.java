// Stand-in for the maker's app framework panel caller (can't be had here): opens a device's control panel.
package com.tuya.smart.panelcaller.api;

import android.app.Activity;
import android.os.Bundle;

import com.tuya.smart.sdk.bean.DeviceBean;

import unnamed.BaseSceneService;

public abstract class AbsPanelCallerService extends BaseSceneService {
    /** Opens the device's panel, or shows the tip if the device is no longer in the user's homes. */
    public abstract void goPanelWithCheckAndTip(Activity activity, String devId, int tipRes);

    public abstract void goPanel(Activity activity, DeviceBean device, String extra, Bundle bundle);
}
