/*
 * Opens CameraAPActivity through RouteUtils when asked to route "camera_ap_panel", forwarding the
 * caller's bundle and login-check flag; other URIs do nothing.
 */
package com.tuya.smart.ipc.ap

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.tuya.smart.ipc.ap.activity.CameraAPActivity
import unnamed.BaseRouteService
import unnamed.RouteUtils

class ApApp: BaseRouteService() {
    override fun route(context: Context?, uri: String?, bundleEx: Bundle?, checkLoginStatus: Int) {
        // A null uri never equals the literal, so it falls through without opening anything.
        if (TextUtils.equals(uri,"camera_ap_panel")){
            RouteUtils.openActivity(context,bundleEx,checkLoginStatus,CameraAPActivity::class.java)
        }
    }
}
