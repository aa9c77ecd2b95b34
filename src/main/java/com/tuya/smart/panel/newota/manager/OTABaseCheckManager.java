package com.tuya.smart.panel.newota.manager;

import android.app.AlertDialog;
import android.content.Context;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.panel.R;

import unnamed.ToastUtils;

/**
 * Asks the cloud whether a device has newer firmware, and offers it.
 */
public class OTABaseCheckManager {

    /** Hears whether the device has newer firmware. */
    public interface OnCheckListener {
        void onChecked(boolean hasUpgrade);
    }

    /** The user asked: says so when the firmware is up to date. */
    public static void check(Context context, String devId, boolean isNewTheme) {
        query(context, devId, null, true);
    }

    /** The panel asks by itself: quiet when the firmware is up to date. */
    public static void autoCheck(Context context, String devId, OnCheckListener listener, boolean isNewTheme) {
        query(context, devId, listener, false);
    }

    private static void query(final Context context, String devId, final OnCheckListener listener, final boolean tellUpToDate) {
        ApiParams params = new ApiParams("tuya.m.device.upgrade.info", "1.0");
        params.putPostData("devId", devId);
        new Business().asyncRequest(params, String.class, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse response, String version, String apiName) {
                ToastUtils.showToast(context, response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, String version, String apiName) {
                if (listener != null) {
                    listener.onChecked(version != null);
                }
                if (version != null) {
                    new AlertDialog.Builder(context).setMessage(context.getString(R.string.panel_firmware_upgrade, version))
                            .setPositiveButton(android.R.string.ok, null).show();
                } else if (tellUpToDate) {
                    ToastUtils.showToastById(context, R.string.panel_firmware_latest);
                }
            }
        });
    }
}
