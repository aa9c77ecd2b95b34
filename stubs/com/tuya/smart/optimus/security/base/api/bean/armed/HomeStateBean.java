// Stand-in for the maker's security SDK bean (can't be had here): a gateway's state while the home is armed
// ("1" ready, "0" offline, "-1" arming, "-2" not supported).
package com.tuya.smart.optimus.security.base.api.bean.armed;

public class HomeStateBean {
    private String deviceId;
    private String state;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
