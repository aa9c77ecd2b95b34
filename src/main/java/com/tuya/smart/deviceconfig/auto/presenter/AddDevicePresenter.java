package com.tuya.smart.deviceconfig.auto.presenter;

import android.os.Message;

import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.deviceconfig.auto.activity.AddDeviceActivity;
import com.tuya.smart.deviceconfig.base.bean.DeviceScanConfigBean;
import com.tuya.smart.deviceconfig.base.bean.GwInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.CurrentHomeHelper;
import unnamed.DeviceActivationModel;

/**
 * The add-device page's presenter: searches the LAN for gateways, pairs the devices waiting around the phone and
 * the home's devices, and shows what the activation model reports.
 */
public class AddDevicePresenter extends BasePresenter {
    private final AddDeviceActivity view;
    private final DeviceActivationModel model;

    public AddDevicePresenter(AddDeviceActivity view) {
        this.view = view;
        this.model = new DeviceActivationModel(view, mHandler);
    }

    /** A new pairing session: a new activation token. */
    public void start() {
        model.clearActiveToken();
        model.searchGateways();
        model.startActivation();
        List<String> onlineDevices = new ArrayList<>();
        for (DeviceBean device : TuyaHomeSdk.getDataInstance().getHomeDeviceList(CurrentHomeHelper.getCurrentHomeId())) {
            if (Boolean.TRUE.equals(device.getIsOnline())) {
                onlineDevices.add(device.getDevId());
            }
        }
        if (!onlineDevices.isEmpty()) {
            model.startLightningSearch(onlineDevices);
        }
    }

    public void pairOverWifi(String ssid, String password) {
        model.startEzWifiConfig(ssid, password);
    }

    public List<DeviceBean> getZigbeeGateways() {
        return model.getZigbeeDevices();
    }

    public void pairSubDevices(String gatewayId) {
        model.startSubDevActivation(gatewayId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Result result = (Result) msg.obj;
        switch (msg.what) {
            case 16:
            case 32:
            case 48:
            case 64:
                view.showActivated((DeviceScanConfigBean) result.getObj());
                return true;
            case 9:
                view.showLimited((DeviceScanConfigBean) result.getObj());
                return true;
            case 33:
                view.showError(result.getError());
                return true;
            case 80:
                view.showGateway((GwInfoBean) result.getObj());
                return true;
            case 112:
                view.showHeard((SearchDeviceInfoBean) result.getObj());
                return true;
            default:
                return super.handleMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.onDestroy();
    }
}
