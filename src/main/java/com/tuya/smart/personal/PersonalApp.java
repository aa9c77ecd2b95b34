/*
 * Route service for the personal pages. route matches the path exactly and opens the matching
 * activity through RouteUtils, passing on the caller's bundle and request code unchanged.
 */
package com.tuya.smart.personal;

import android.content.Context;
import android.os.Bundle;

import com.tuya.com.personal_setting.SettingActivity;
import com.tuya.smart.multilingual.ChangeTermsActivity;
import com.tuya.smart.multilingual.LanguageDebugActivity;
import com.tuya.smart.multilingual.SpecificResourceActivity;
import com.tuya.smart.perosnal_about.AboutActivity;
import com.tuya.smart.safety.AccountSecurityActivity;

import unnamed.BaseRouteService;
import unnamed.RouteUtils;

/**
 * The personal centre's routes: settings, account and security, about, and the language debug pages.
 */
public class PersonalApp extends BaseRouteService {

    @Override
    public void route(Context context, String path, Bundle bundle, int requestCode) {
        // A switch on a String throws NullPointerException for a null path.
        switch (path) {
            case "setting":
                RouteUtils.openActivity(context, bundle, requestCode, SettingActivity.class);
                break;
            // This is the same path string the personal centre's head row builds, and it opens the
            // account security screen.
            case "personal_info":
                RouteUtils.openActivity(context, bundle, requestCode, AccountSecurityActivity.class);
                break;
            case "about":
                RouteUtils.openActivity(context, bundle, requestCode, AboutActivity.class);
                break;
            case "multilingual_debug":
                RouteUtils.openActivity(context, bundle, requestCode, LanguageDebugActivity.class);
                break;
            case "lang_update_resource":
                RouteUtils.openActivity(context, bundle, requestCode, ChangeTermsActivity.class);
                break;
            case "specific_lang_resource":
                RouteUtils.openActivity(context, bundle, requestCode, SpecificResourceActivity.class);
                break;
            // Unknown paths are ignored without any error.
            default:
                break;
        }
    }
}
