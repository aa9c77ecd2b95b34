package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.connect.bean.TargetDeviceBean;
import com.tuya.sdk.ble.core.utils.DataKV;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * The connect targets of bound BLE devices: a target is connected at once when its type and address are known (from
 * the last link, for a direct connect), else a scan finds it first.
 */
public class TargetDeviceFactory {

    public static boolean isValidDevice(DeviceBean deviceBean) {
        return deviceBean != null && deviceBean.isBluetooth() && !TextUtils.isEmpty(deviceBean.getUuid());
    }

    public static TargetDeviceBean createTarget(DeviceBean deviceBean) {
        TargetDeviceBean target = new TargetDeviceBean();
        target.uuid = deviceBean.getUuid();
        target.devId = deviceBean.getDevId();
        target.productId = deviceBean.getProductId();
        target.deviceName = deviceBean.getName();
        String localKey = deviceBean.getLocalKey();
        target.localKey = localKey != null && localKey.length() > 6 ? localKey.substring(0, 6) : localKey;
        target.isBind = true;
        target.isShare = deviceBean.getIsShare();
        target.updateTime = DataKV.INSTANCE.getUpdateTime(target.uuid + "_time");
        return target;
    }

    /** A target at the address of its last link, if there was one. */
    public static TargetDeviceBean createDirectTarget(DeviceBean deviceBean) {
        TargetDeviceBean target = createTarget(deviceBean);
        String[] last = DataKV.INSTANCE.getV(target.uuid).split("#");
        if (last.length == 2) {
            target.deviceType = Integer.parseInt(last[0]);
            target.address = last[1];
            target.isDirectly = true;
        }
        return target;
    }

    /** A target to find by a scan again (its direct connect failed), as urgent as the failed one. */
    public static TargetDeviceBean createTask(DeviceBean deviceBean, boolean isForce) {
        TargetDeviceBean target = createTarget(deviceBean);
        target.level = isForce ? BleConnectBuilder.Level.FORCE : BleConnectBuilder.Level.NORMAL;
        return target;
    }
}
