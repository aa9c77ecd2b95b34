// Stand-in for the maker's BLE SDK (can't be had here): the DPs a device reported.
package com.tuya.sdk.ble.core.bean;

import java.util.ArrayList;
import java.util.List;

public class BLEDpResponseBean {
    public int type;
    public List<BLEDpBean> dpList = new ArrayList<>();

    public int getType() {
        return type;
    }

    public List<BLEDpBean> getDpList() {
        return dpList;
    }
}
