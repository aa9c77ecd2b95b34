/*
 * Sends this app's package name and version name to the version-check API and turns the
 * asynchronous answer into an UpdateEvent for the caller.
 */
package com.tuya.smart.perosnal_about.model;

import android.content.Context;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.upgrade.UpdateUtil;

import unnamed.AppEnvironment;
import unnamed.DiscoverPrefs;
import unnamed.UpdateEvent;

/**
 * Asks the cloud whether a newer version of the app is out.
 */
public class ApkUpdateModel extends Business {
    private final Context context;

    public interface UpdateCallback {
        void onUpdateStatus(UpdateEvent event);
    }

    public ApkUpdateModel(Context context) {
        this.context = context;
    }

    public void checkUpdate(final UpdateCallback callback) {
        ApiParams params = new ApiParams("tuya.m.app.version.check", "1.0");
        params.putPostData("appId", context.getPackageName());
        params.putPostData("version", AppEnvironment.versionName);
        asyncRequest(params, UpdateUtil.UpdateInfo.class, new ResultListener<UpdateUtil.UpdateInfo>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, UpdateUtil.UpdateInfo info, String apiName) {
                // A failed request is reported as NONEWVERSION, the same as an up-to-date app, and
                // leaves the stored new-version flag unchanged.
                callback.onUpdateStatus(new UpdateEvent(UpdateEvent.Status.NONEWVERSION, null));
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, UpdateUtil.UpdateInfo info, String apiName) {
                // A null info means no update. The flag is stored before the callback runs, so a
                // listener reading DiscoverPrefs sees the new value.
                DiscoverPrefs.put("update_has_new_version", info != null);
                // A non-null info goes out as UNDOWNLOADING together with the info itself, so the
                // receiver can show the new version.
                callback.onUpdateStatus(new UpdateEvent(info == null ? UpdateEvent.Status.NONEWVERSION
                        : UpdateEvent.Status.UNDOWNLOADING, info));
            }
        });
    }
}
