// Stand-in for the maker's SDK bean (can't be had here): a device as the cloud answers it, with the answer's time.
package com.tuya.smart.interior.device.bean;

public class DeviceRespBean {
    public String devId;
    public String name;
    public long resptime;

    public String getDevId() {
        return devId;
    }

    public void setResptime(long resptime) {
        this.resptime = resptime;
    }
}
