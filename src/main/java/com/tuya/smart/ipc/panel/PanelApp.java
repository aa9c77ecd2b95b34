/*
 * Route handler that opens IpcCameraPanelActivity with the given bundle and request code only when
 * the path equals "ipc_camera_panel_3"; any other path, including null, does nothing.
 */
package com.tuya.smart.ipc.panel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.ipc.panel.activity.IpcCameraPanelActivity;

import unnamed.BaseRouteService;
import unnamed.RouteUtils;

public class PanelApp extends BaseRouteService {

    @Override
    public void route(Context target, String path, Bundle bundle, int requestCode) {
        if(TextUtils.equals(path, "ipc_camera_panel_3")){
            RouteUtils.openActivity(target, bundle, requestCode, IpcCameraPanelActivity.class);
        }
    }
}
