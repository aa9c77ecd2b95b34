package com.tuya.smart.activator.core.api.bean;

/**
 * A device waiting to be paired that a device of the home heard.
 */
public class SearchDeviceInfoBean {
    private String uuid;
    private String productId;
    private String name;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
