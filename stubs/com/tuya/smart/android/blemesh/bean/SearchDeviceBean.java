// Stand-in for the maker's BLE mesh SDK (can't be had here): a mesh device found by a scan.
package com.tuya.smart.android.blemesh.bean;

public class SearchDeviceBean {
    private String meshName;
    private String macAdress;
    private byte[] productId;

    public String getMeshName() {
        return meshName;
    }

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    public String getMacAdress() {
        return macAdress;
    }

    public void setMacAdress(String macAdress) {
        this.macAdress = macAdress;
    }

    public byte[] getProductId() {
        return productId;
    }

    public void setProductId(byte[] productId) {
        this.productId = productId;
    }
}
