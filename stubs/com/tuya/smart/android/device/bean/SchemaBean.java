// Stand-in for the maker's device SDK bean (can't be had here): one DP of a device's schema
// (schemaType / type "bool", "value", "enum", ...).
package com.tuya.smart.android.device.bean;

import java.io.Serializable;

public class SchemaBean implements Serializable {
    public String id;
    public String code;
    public String name;
    public String type;
    public String schemaType;
    public String property;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSchemaType() {
        return schemaType;
    }

    public String getProperty() {
        return property;
    }
}
