/*
 * Builds an anonymous presenter that activates a BLE+Wi-Fi device. start shows the uuid as
 * binding, then hands the uuid, with the presenter's ssid, password and token, to a
 * DeviceActivationModel. Success updates the page and reports status 1; a limit or an error
 * reports status 2 and leaves the page as it is. Stopping or cancelling destroys the model and
 * finishes the activity.
 */
package com.tuya.smart.config.ble.activity;

import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.deviceconfig.auto.fragment.FreeScanDeviceBindFragment;
import com.tuya.smart.sdk.bean.DeviceBean;

import unnamed.BaseBindDevicePresenter;
import unnamed.BindResultReporter;
import unnamed.DeviceActivationModel;

/**
 * The progress page of a BLE+Wi-Fi device the add-device page's scan found: the activation model activates it with
 * the chosen Wi-Fi and token (and watches the cloud for it); how it ends goes to the flow.
 */
public class FreeWifiConfigProgressFragment extends FreeScanDeviceBindFragment {

    @Override
    protected BaseBindDevicePresenter createPresenter() {
        // Read once and captured by the presenter and its listener, so the fragment must have been
        // given arguments.
        final String uuid = getArguments().getString("key_device_uuid");
        // One model per presenter, created with the presenter and destroyed in cancel.
        final DeviceActivationModel model = new DeviceActivationModel(getActivity(), new SafeHandler());
        return new BaseBindDevicePresenter(getActivity(), this, this) {
            @Override
            public void start() {
                super.start();
                view.showBinding(uuid);
                model.activateBleDevice(uuid, ssid, password, token, new ITyDeviceActiveListener() {
                    @Override
                    public void onActiveSuccess(DeviceBean deviceBean) {
                        view.hideProgress();
                        view.showBindSuccess();
                        // Status 1 goes with the device's id and name; both failure reports below
                        // send 2 and an empty id.
                        BindResultReporter.report(deviceBean.getDevId(), uuid, deviceBean.getName(), 1, "", "", null);
                    }

                    @Override
                    public void onActiveLimit(TyDeviceActiveLimitBean limitBean) {
                        BindResultReporter.report("", uuid, limitBean.getName(), 2, "", "", null);
                    }

                    @Override
                    public void onActiveError(TyDeviceActiveErrorBean errorBean) {
                        BindResultReporter.report("", uuid, "", 2, errorBean.getErrCode(), errorBean.getErrMsg(), null);
                    }

                    // The found and bound steps are ignored; only the final outcomes are reported.
                    @Override
                    public void onDeviceFound(String devId) {
                    }

                    @Override
                    public void onDeviceBound(String devId) {
                    }
                });
            }

            @Override
            public void requestStop() {
                // Sets the base presenter's stopRequested flag, then tears down exactly as a plain
                // cancel does.
                stopRequested = true;
                cancel();
            }

            @Override
            public void cancel() {
                model.onDestroy();
                // cancel also runs from the fragment's onDestroy, when the activity may already be
                // finishing, so finish is only called if it is not.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        };
    }
}
