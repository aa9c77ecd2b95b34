// Stand-in for the maker's device SDK (can't be had here): one DP of a product's schema.
package com.tuya.smart.android.device.bean;

public class SchemaBean {
    public String id;
    public String code;
    public String type;
    public String property;

    public String getId() {
        return id;
    }

    public String getProperty() {
        return property;
    }
}
