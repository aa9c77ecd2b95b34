// Stand-in for the maker's BLE SDK (can't be had here): one reported DP (type 0 raw, 1 bool, 2 value, 3 string,
// 4 enum, 5 bitmap) and its value.
package com.tuya.sdk.ble.core.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tuya.smart.android.device.bean.SchemaBean;

import java.math.BigInteger;

public class BLEDpBean {
    public int id;
    public int type;
    public byte[] value;

    public BLEDpBean(int id, int type, byte[] value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public Object getDpValueExceptEnum() {
        switch (type) {
            case 1:
                return value.length > 0 && value[0] != 0;
            case 2:
            case 5:
                return new BigInteger(value).intValue();
            case 3:
                return new String(value);
            default:
                StringBuilder hex = new StringBuilder();
                for (byte b : value) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
        }
    }

    /** The enum's name in the schema's range, or its index when the schema does not say. */
    public Object getDpValueEnum(SchemaBean schema) {
        int index = value.length > 0 ? value[0] & 0xFF : 0;
        if (schema != null && schema.getProperty() != null) {
            JSONArray range = JSON.parseObject(schema.getProperty()).getJSONArray("range");
            if (range != null && index < range.size()) {
                return range.getString(index);
            }
        }
        return index;
    }
}
