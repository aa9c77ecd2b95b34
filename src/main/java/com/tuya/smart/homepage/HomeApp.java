package com.tuya.smart.homepage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.BaseRouteService;
import unnamed.RouteUtils;

/**
 * Route "home": back to the home screen, which shows the dialog the route asks for (event_type "show_dialog").
 */
public class HomeApp extends BaseRouteService {

    @Override
    public void route(Context context, String path, Bundle bundle, int requestCode) {
        if (TextUtils.equals(path, "home")) {
            RouteUtils.openActivity(context, bundle, requestCode, HomeActivity.class);
        }
    }
}
