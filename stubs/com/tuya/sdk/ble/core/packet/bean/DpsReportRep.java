// Stand-in for the maker's BLE SDK (can't be had here): a reply of the V2 protocol.
package com.tuya.sdk.ble.core.packet.bean;

public class DpsReportRep extends Reps {
    public int version;
    public int sn;
    public int type;
    public int flag;
    public com.tuya.sdk.ble.core.bean.BLEDpResponseBean bleDpResponseBean;
}
