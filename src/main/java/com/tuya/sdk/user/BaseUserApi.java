/*
 * Handles the user session around login and logout. Logout sends a server request, and once it
 * returns it clears the stored user and shuts down the device, Bluetooth connection, anti-lost and
 * geofence services. A static hook does the reverse after login. Both paths share session state
 * through the UserManager singleton and look plugins up from PluginManager, skipping any that is
 * not registered. Logout needs the request field set first. onLoginSuccess stores the user
 * synchronously before starting services on the executor.
 */
package com.tuya.sdk.user;

import android.content.Context;
import android.os.SystemClock;

import com.tuya.sdk.bluetooth.ConnectManager;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.bean.ResultBean;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin;
import com.tuya.smart.interior.api.ITuyaGeoFencePlugin;
import com.tuya.smart.sdk.api.OnTuyaGeoFencesListener;
import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.List;

import unnamed.AntiLostManager;

public abstract class BaseUserApi extends BaseModel implements LogoutApi {

    /**
     * Performs the network calls; it is not set here and must be non-null before logout runs.
     */
    public UserRequest request;



    public BaseUserApi(Context context, SafeHandler handler) {
        super(context, handler);
    }

    /**
     * Reports to the callback only after the server responds; a null callback is allowed and
     * simply skips reporting.
     */
    @Override
    public void logout(final ILogoutCallback callback) {
        request.logout(new Business.ResultListener<ResultBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ResultBean result, String apiName) {
                handleFailure(bizResponse, result, apiName);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ResultBean result, String apiName) {
                handleSuccess(bizResponse, result, apiName);
            }

            // On a failed request nothing local is cleared, so the stored user stays in place.
            private void handleFailure(BusinessResponse bizResponse, ResultBean result, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            private void handleSuccess(BusinessResponse bizResponse, ResultBean result, String apiName) {
                // Local teardown runs whenever the request returns, before result.isSuccess is
                // checked, so the stored user is removed even when the callback then receives
                // onError.
                UserManager.getInstance().removeUser();

                ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                if (devicePlugin != null) {
                    devicePlugin.onDestroy();
                }
                if (ConnectManager.instance != null) {
                    ConnectManager.instance.onDestroy();
                }
                AntiLostManager.INSTANCE.onUserLogout();
                ITuyaGeoFenceOperatePlugin geoFenceOperatePlugin = PluginManager.service(ITuyaGeoFenceOperatePlugin.class);
                if (geoFenceOperatePlugin != null) {
                    // Passes null as the listener, so the outcome of removing the geofences is not
                    // reported anywhere.
                    geoFenceOperatePlugin.getGeoFenceOperateInstance().removeAllGeoFence(null);
                }
                if (callback != null) {
                    if (result.isSuccess()){
                        callback.onSuccess();
                    }else {
                        callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }
        });

    }

    /**
     * Saves the user synchronously, so the session exists before the background work below touches
     * any service.
     */
    public static void onLoginSuccess(final User user) {
        TimeStampManager.instance().onCreated();
        UserManager.getInstance().saveUser(user);
        // Service startup and geofence registration are submitted to the shared executor through
        // excutorCallerRunsPolicy.
        TuyaExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                long startTime = SystemClock.elapsedRealtime();
                L.d("LoginModel", "login success start");
                ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                if (devicePlugin != null) {
                    devicePlugin.getTuyaSmartDeviceInstance().startServerService();
                    devicePlugin.getTuyaSmartDeviceInstance().startHardwareService();
                }
                AntiLostManager.INSTANCE.onUserLogin();
                ITuyaGeoFencePlugin geoFencePlugin = PluginManager.service(ITuyaGeoFencePlugin.class);
                final ITuyaGeoFenceOperatePlugin operatePlugin = PluginManager.service(ITuyaGeoFenceOperatePlugin.class);
                // Geofences are fetched only when both the geofence and operate plugins are
                // registered, because the fetched list goes straight to the operate plugin.
                if (geoFencePlugin != null && operatePlugin != null) {
                    geoFencePlugin.getGeoFenceInstance().batchRegisterGeoFenceFromRemote(new OnTuyaGeoFencesListener() {
                        @Override
                        public void onError(String errorMsg) {
                            L.d("LoginModel", "geofences not registered: " + errorMsg);
                        }

                        @Override
                        public void onSuccess(List<TuyaGeoFence> geoFences) {
                            operatePlugin.getGeoFenceOperateInstance().addAllGeoFence(geoFences);
                        }
                    });
                }
                // Logs the elapsed milliseconds of the synchronous part only; the geofence fetch
                // started above may still be pending.
                L.d("LoginModel", "login success end: " + (SystemClock.elapsedRealtime() - startTime));
            }
        });

    }


}
