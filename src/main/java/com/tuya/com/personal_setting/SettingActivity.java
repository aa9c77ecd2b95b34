/*
 * Shows the settings menu built by PersonalSettingModel and reacts to menu taps and to the model's
 * messages. The model is created in onCreate with a SafeHandler around this activity, so its
 * results return through handleMessage. A message with what 4 relaunches the app in a fresh task,
 * what 3 shows the error of a Result, and any other message rebuilds the menu. onDestroy releases
 * the model before the superclass tears down.
 */
package com.tuya.com.personal_setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuyasmart.stencil.bean.MenuBean;

import unnamed.CacheStore;
import unnamed.ClipboardUtils;
import unnamed.MenuListActivity;
import unnamed.PersonalSettingModel;
import unnamed.PushPrefs;
import unnamed.ToastUtils;

/**
 * The settings screen (route "setting"): the settings menu; the push switch, sound and cache rows act here,
 * the others open their routes.
 */
public class SettingActivity extends MenuListActivity implements Handler.Callback {
    private PersonalSettingModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model must exist before showMenus and before any message arrives; handleMessage,
        // onMenuClick and onDestroy all dereference it.
        model = new PersonalSettingModel(this, new SafeHandler(this));
        showMenus(model.getMenuList());
        model.refreshUserInfo();
        model.notifyLoginState();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 4) {
            // finishAffinity runs even when no launch intent exists, so the app's task closes
            // either way. CLEAR_TASK drops the old back stack when a relaunch happens.
            Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launcher != null) {
                startActivity(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
            finishAffinity();
        } else if (msg.what == 3) {
            // Assumes msg.obj is a Result for what 3; any other object throws ClassCastException.
            ToastUtils.showErrorToast(this, ((Result) msg.obj).error);
        } else {
            showMenus(model.getMenuList());
        }
        return true;
    }

    @Override
    protected void onMenuClick(MenuBean menu) {
        switch (String.valueOf(menu.getTag())) {
            case "push":
                // A push status of 1 is treated as on, so the tap asks to turn push off; any other
                // value asks to turn it on.
                model.setPushEnabled(PushPrefs.getPushStatus() != 1);
                break;
            case "sound":
                // Flips the stored voice flag, which defaults to false when absent, then redraws
                // so the row shows the new state.
                CacheStore.set("setting_voice_state", !CacheStore.getBoolean("setting_voice_state", false));
                showMenus(model.getMenuList());
                break;
            case "cache":
                model.clearCache();
                showMenus(model.getMenuList());
                break;
            case "logout":
                model.logout();
                break;
            default:
                // Unknown tags route to the menu's URI; an empty or null URI makes the tap do
                // nothing.
                if (!TextUtils.isEmpty(menu.getUri())) {
                    ClipboardUtils.route(this, menu.getUri());
                }
        }
    }

    @Override
    protected void onDestroy() {
        model.onDestroy();
        super.onDestroy();
    }
}
