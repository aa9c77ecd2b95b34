// Stand-in for the maker's device SDK bean (can't be had here): a device as the cloud describes it.
package com.tuya.smart.sdk.bean;

import com.tuya.smart.android.device.bean.ProductBean;
import com.tuya.smart.android.device.bean.SchemaBean;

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
    /** How the device is reached: "wifi" (default), "zigbeeSub", "zigbeeWifi", "433Wifi", "433Sub", "infraredSub",
     *  "ble", "blueMesh", "sigMesh", "bleMeshWifi", "blueMeshWifi", "sigMeshWifi". */
    public String protocol;
    public boolean isVirtual;
    public String category;
    /** Bits of what the device can do for others (1: pairs Wi-Fi devices, 8: a gateway-router). */
    public int devAttribute;
    /** A gateway that pairs Zigbee sub-devices. */
    public boolean configZigbee;
    public Map<String, Object> skills = new HashMap<>();
    public String timezoneId;
    /** The gateway of a sub-device. */
    public String parentId;
    /** Place in the home's list of devices and groups. */
    public int displayOrder;
    public ProductBean productBean = new ProductBean();
    public Map<String, SchemaBean> schemaMap = new HashMap<>();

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

    public boolean isZigBeeSubDev() {
        return "zigbeeSub".equals(protocol);
    }

    public boolean isZigBeeWifi() {
        return "zigbeeWifi".equals(protocol);
    }

    public boolean is433Wifi() {
        return "433Wifi".equals(protocol);
    }

    public boolean isSigMeshWifi() {
        return "sigMeshWifi".equals(protocol);
    }

    public boolean isBleMeshWifi() {
        return "bleMeshWifi".equals(protocol);
    }

    public boolean isBlueMeshWifi() {
        return "blueMeshWifi".equals(protocol);
    }

    public boolean isBlueMesh() {
        return "blueMesh".equals(protocol);
    }

    public boolean isSigMesh() {
        return "sigMesh".equals(protocol);
    }

    public boolean is433SubDev() {
        return "433Sub".equals(protocol);
    }

    public boolean isInfraredSubDev() {
        return "infraredSub".equals(protocol);
    }

    /** A device that talks BLE to the phone (its product says so). */
    public boolean isBluetooth() {
        return "ble".equals(protocol) || productBean != null && productBean.bluetooth;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public Map<String, SchemaBean> getSchemaMap() {
        return schemaMap;
    }

    public boolean isBleMesh() {
        return isBlueMesh() || isSigMesh();
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public String getCategory() {
        return category;
    }

    public int getDevAttribute() {
        return devAttribute;
    }

    public boolean hasConfigZigbee() {
        return configZigbee;
    }

    public void setZigBeeSubDev(boolean zigBeeSubDev) {
        if (zigBeeSubDev) {
            protocol = "zigbeeSub";
        }
    }

    public Map<String, Object> getSkills() {
        return skills;
    }

    public void setSkills(Map<String, Object> skills) {
        this.skills = skills;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }
}
