// Stand-in for the maker's SDK bean (can't be had here): the devices activated with one token.
package com.tuya.smart.interior.config.bean;

import java.util.ArrayList;
import java.util.List;

public class ConfigDevResp {
    private List<GwDevResp> successDevices = new ArrayList<>();

    public List<GwDevResp> getSuccessDevices() {
        return successDevices;
    }

    public void setSuccessDevices(List<GwDevResp> successDevices) {
        this.successDevices = successDevices;
    }
}
