// Stand-in for the maker's SDK (can't be had here): a device activated with a pairing token.
package com.tuya.smart.interior.device.bean;

public class GwDevResp {
    public String id;
    public boolean isOnline;

    public String getId() {
        return id;
    }
}
