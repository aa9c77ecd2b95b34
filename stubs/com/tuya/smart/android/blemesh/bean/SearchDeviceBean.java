// Stand-in for the maker's BLE mesh SDK (can't be had here): a mesh device found by a scan.
package com.tuya.smart.android.blemesh.bean;

import android.bluetooth.BluetoothDevice;

public class SearchDeviceBean {
    private String meshName;
    private int rssi;
    private BluetoothDevice device;
    private byte[] scanRecord;
    private String macAdress;
    private int vendorId;
    private int meshAddress;
    private int status;
    private String version;
    private byte[] productId;

    public String getMeshName() {
        return meshName;
    }

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    public String getMacAdress() {
        return macAdress;
    }

    public void setMacAdress(String macAdress) {
        this.macAdress = macAdress;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public byte[] getProductId() {
        return productId;
    }

    public void setProductId(byte[] productId) {
        this.productId = productId;
    }
}
