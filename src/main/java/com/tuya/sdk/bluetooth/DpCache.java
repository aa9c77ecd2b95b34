/*
 * Merges each DP report into a per-device map and forwards it as JSON to the owner's handler.
 * reset binds the cache to a device id and empties it. send stores a report's DPs and posts them,
 * and flush posts the whole map again. Map access is synchronized on the cache, while the posting
 * runs outside the lock.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The latest value of each DP a connected device reported. Each report goes to the owner's handler as message 300
 * with the reported DPs as JSON ({"dpId": value}), for the device's state.
 */
public class DpCache {
    public static final int MSG_DP_REPORT = 300;
    private final Handler handler;
    /**
     * Keyed by DP id. Insertion order is kept, so a later report of the same id replaces the value
     * without moving its place.
     */
    private final Map<Integer, BLEDpBean> latest = new LinkedHashMap<>();
    private String devId;

    public DpCache(Handler handler) {
        this.handler = handler;
    }

    /**
     * Must run before reports arrive, since post looks the device up by the id set here.
     */
    public synchronized void reset(String address, String devId) {
        this.devId = devId;
        latest.clear();
    }

    public synchronized BLEDpResponseBean getDpResponseBean() {
        BLEDpResponseBean bean = new BLEDpResponseBean();
        bean.dpList.addAll(latest.values());
        return bean;
    }

    /**
     * A null bean is dropped, and time is only logged.
     */
    public void send(int time, BLEDpResponseBean bean) {
        if (bean == null) {
            return;
        }
        L.d("tyble_DpCache", "send: devId = " + devId + ", time = " + time + ", dps = " + bean.getDpList().size());
        synchronized (this) {
            for (BLEDpBean dp : bean.getDpList()) {
                latest.put(dp.getId(), dp);
            }
        }
        // Posts only the DPs of this report, not the whole map.
        post(bean);
    }

    public void onStatusDpsReceived(int flag, int time, BLEDpResponseBean bean) {
        send(time, bean);
    }

    /** Reports every cached DP again. */
    public void flush() {
        // Builds a snapshot under the lock, then posts it like a fresh report.
        post(getDpResponseBean());
    }

    private void post(BLEDpResponseBean bean) {
        // Null when reset has not set an id or the SDK has no such device; type 4 DPs then get a
        // null schema.
        DeviceBean device = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        Map<String, Object> dps = new LinkedHashMap<>();
        for (BLEDpBean dp : bean.getDpList()) {
            // Type 4 DPs are read through the device's schema entry for that id, and every other
            // type is read without a schema.
            dps.put(String.valueOf(dp.getId()), dp.getType() == 4
                    ? dp.getDpValueEnum(device == null ? null : device.getSchemaMap().get(String.valueOf(dp.getId())))
                    : dp.getDpValueExceptEnum());
        }
        // The keys are DP ids as strings, such as "1", so the receiver gets a Result wrapping an
        // object keyed by those ids.
        handler.obtainMessage(MSG_DP_REPORT, new Result(JSON.toJSONString(dps))).sendToTarget();
    }
}
