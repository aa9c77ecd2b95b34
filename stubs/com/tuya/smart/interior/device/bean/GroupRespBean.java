// Stand-in for the maker's SDK bean (can't be had here): a group as the cloud answers it, with the answer's time.
package com.tuya.smart.interior.device.bean;

public class GroupRespBean {
    public long id;
    public String name;
    public long resptime;

    public void setResptime(long resptime) {
        this.resptime = resptime;
    }
}
