/*
 * Specializes the free-scan bind fragment for wired devices by supplying a wired bind presenter,
 * and reports a configuration outcome to the hosting activity before closing it.
 */
package com.tuya.smart.deviceconfig.auto.fragment;

import android.app.Activity;
import android.content.Intent;

import unnamed.BaseBindDevicePresenter;
import unnamed.WiredDeviceBindPresenter;

public class FreeScanWiredDeviceBindFragment extends FreeScanDeviceBindFragment {
    @Override
    protected BaseBindDevicePresenter createPresenter() {
        return new WiredDeviceBindPresenter(getActivity(), this, this);
    }

    public void finishWithResult(String configId,boolean configStatus) {
        Intent intent = new Intent();
        intent.putExtra("configId", configId);
        intent.putExtra("configStatus",configStatus);
        Activity activity = getActivity();
        // The result is set only while attached to an activity, but finishActivity runs either
        // way.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
        }
        finishActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
