// Stand-in for the maker's device SDK bean (can't be had here): a device as the cloud describes it.
package com.tuya.smart.sdk.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DeviceBean implements Serializable {
    public String devId;
    public String name;
    public String uuid;
    public String localKey;
    public String productId;
    public String iconUrl;
    public String categoryCode;
    public String meshId;
    public String nodeId;
    public String mac;
    public String uiName;
    public Boolean isOnline = true;
    public boolean isLocalOnline;
    public boolean isShare;
    public Map<String, Object> dps = new HashMap<>();

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUiName() {
        return uiName;
    }

    public void setUiName(String uiName) {
        this.uiName = uiName;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean getIsLocalOnline() {
        return isLocalOnline;
    }

    public void setIsLocalOnline(boolean isLocalOnline) {
        this.isLocalOnline = isLocalOnline;
    }

    public boolean getIsShare() {
        return isShare;
    }

    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    // What kind of device it is (the real SDK reads this from the device's schema and capabilities).
    public boolean bleMesh;
    public boolean sigMesh;
    public boolean sigMeshWifi;
    public boolean virtual;
    public boolean zigBeeSubDev;
    public boolean subDev433;
    public boolean infraredSubDev;
    public boolean bluetooth;
    public boolean zigBeeWifi;
    /** The gateway of a sub-device. */
    public String parentId;
    /** Place in the home's list of devices and groups. */
    public int displayOrder;

    public boolean isBleMesh() {
        return bleMesh;
    }

    public boolean isSigMesh() {
        return sigMesh;
    }

    public boolean isSigMeshWifi() {
        return sigMeshWifi;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public boolean isZigBeeSubDev() {
        return zigBeeSubDev;
    }

    public boolean is433SubDev() {
        return subDev433;
    }

    public boolean isInfraredSubDev() {
        return infraredSubDev;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public boolean isZigBeeWifi() {
        return zigBeeWifi;
    }
}
