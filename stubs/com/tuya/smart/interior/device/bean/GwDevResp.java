// Stand-in for the maker's SDK (can't be had here): a device the cloud activated with a pairing token.
package com.tuya.smart.interior.device.bean;

public class GwDevResp {
    public String id;
    public boolean isOnline;
    public String gwId;
    public String uuid;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
