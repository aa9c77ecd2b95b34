// Stand-in for the maker's SDK (can't be had here): the devices that came online with a pairing token, and those the
// cloud refused (why, in each).
package com.tuya.smart.interior.config.bean;

import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.interior.device.bean.GwDevResp;

import java.util.ArrayList;

public class ConfigDevResp {
    public ArrayList<GwDevResp> successDevices = new ArrayList<>();
    public ArrayList<ConfigErrorBean> errorDevices = new ArrayList<>();

    public ArrayList<GwDevResp> getSuccessDevices() {
        return successDevices;
    }

    public ArrayList<ConfigErrorBean> getErrorDevices() {
        return errorDevices;
    }

    public void setSuccessDevices(ArrayList<GwDevResp> successDevices) {
        this.successDevices = successDevices;
    }
}
