/*
 * Parses the JSON of DPs, looks up each key in the device's schema map, and encodes each value by
 * its type. This fills three parallel lists in the JSON object's iteration order, so index i in
 * each list is the same DP. If the JSON can't be parsed or parses to null, the payload comes back
 * with all three lists null.
 */
package com.tuya.sdk.bluetooth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The DPs to publish ({"dpId": value}) as ids, types and value bytes, typed by the device's schema
 * (1 bool, 2 value, 3 string, 4 enum, 5 bitmap, 0 raw hex) or, without one, by the value.
 */
public class DpPacker {

    public static class DpPayload {
        public List<Integer> dpIds;
        public List<Integer> dpTypes;
        public List<ValueUtil> dpValues;
    }

    public static DpPayload pack(int mode, String devId, String dps) {
        DpPayload payload = new DpPayload();
        JSONObject values;
        try {
            values = JSON.parseObject(dps);
        } catch (Exception e) {
            return payload;
        }
        if (values == null) {
            return payload;
        }
        DeviceBean device = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        Map<String, SchemaBean> schemas = device == null ? null : device.getSchemaMap();
        payload.dpIds = new ArrayList<>();
        payload.dpTypes = new ArrayList<>();
        payload.dpValues = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            SchemaBean schema = schemas == null ? null : schemas.get(entry.getKey());
            // With no schema or property string, an empty object is used, so getString("type") is
            // null and typeOf goes by the value's Java type.
            JSONObject property = schema == null || schema.getProperty() == null ? new JSONObject() : JSON.parseObject(schema.getProperty());
            Object value = entry.getValue();
            int type = typeOf(property.getString("type"), value);
            byte[] data;
            if (type == 1) {
                data = new byte[]{(byte) (Boolean.TRUE.equals(value) ? 1 : 0)};
            } else if (type == 2 || type == 5) {
                // The value goes as 4 big-endian bytes of intValue, so 2.7 becomes 2. A value that
                // is not a Number throws ClassCastException here.
                data = IntegerBytesEncoder.encodeInt(((Number) value).intValue());
            } else if (type == 4) {
                JSONArray range = property.getJSONArray("range");
                // A number is sent as that number. A string is sent as its index in the schema's
                // range, so "mid" in ["low","mid","high"] gives 1. A string not found gives -1,
                // sent as 0xFF, and a missing range gives 0.
                data = new byte[]{(byte) (value instanceof Number ? ((Number) value).intValue() : range == null ? 0 : range.indexOf(value))};
            } else if (type == 0) {
                data = HexUtils.hexToBytes(String.valueOf(value));
            } else {
                data = HexUtils.toBytes(String.valueOf(value));
            }
            // Each key must be a decimal id. A non-numeric key throws NumberFormatException after
            // its value was already encoded.
            payload.dpIds.add(Integer.parseInt(entry.getKey()));
            payload.dpTypes.add(type);
            payload.dpValues.add(new ValueUtil(data));
        }
        return payload;
    }

    private static int typeOf(String schemaType, Object value) {
        if (schemaType != null) {
            switch (schemaType) {
                case "raw":
                    return 0;
                case "bool":
                    return 1;
                case "value":
                    return 2;
                case "enum":
                    return 4;
                case "bitmap":
                    return 5;
                default:
                    return 3;
            }
        }
        // Any unlisted schema type, such as "string", maps to 3. With no schema type, a Boolean
        // gives 1, a Number gives 2 and anything else gives 3.
        return value instanceof Boolean ? 1 : value instanceof Number ? 2 : 3;
    }
}
