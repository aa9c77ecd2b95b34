/*
 * Picks out gateways reported by the hardware layer that have a token but are still unactivated,
 * and passes each new one once to a single registered listener. Registering subscribes this object
 * to the hardware plugin's find events and then replays the devices the hardware layer already
 * knows. Unregistering unsubscribes and clears the record of reported gateways, so a later
 * registration reports them again.
 */
package com.tuya.sdk.hardware;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.home.sdk.api.IGwSearchListener;
import com.tuya.smart.home.sdk.api.ITuyaGwSearcher;
import com.tuya.smart.interior.api.ITuyaHardwarePlugin;
import com.tuya.smart.interior.hardware.IDeviceHardwareFindListener;

import java.util.HashMap;
import java.util.List;

import unnamed.ActiveTypeEnum;

public class GwSearchImpl implements ITuyaGwSearcher, IDeviceHardwareFindListener {
    public static final String TAG = "TuyaGwSearchImpl";
    /**
     * Keyed by gateway id; an id already here is not reported again until unregistering clears the
     * map.
     */
    public HashMap<String, HgwBean> foundDevices;
    public IGwSearchListener listener;
    public ITuyaHardwarePlugin hardwarePlugin = PluginManager.service(ITuyaHardwarePlugin.class);

    public GwSearchImpl() {
        foundDevices = new HashMap<>();
    }

    /**
     * True only when the token flag is set and the active value equals the unactivated type; null
     * gives false.
     */
    private boolean isPendingActivation(HgwBean gwBean) {
        if (gwBean == null) {
            return false;
        }
        L.d(TAG, "token status: " + gwBean.isToken() + "; active status: " + gwBean.getActive());
        return gwBean.isToken() && gwBean.getActive() == ActiveTypeEnum.UNACTIVE.getType();
    }

    private void addFoundDevice(HgwBean gwBean) {
        L.d(TAG, "onFind, gwid: " + gwBean.getGwId());
        // With no listener the gateway is not recorded, so it can still be reported after a
        // listener registers.
        if (listener == null) {
            return;
        }
        if (foundDevices.get(gwBean.getGwId()) == null) {
            foundDevices.put(gwBean.getGwId(), gwBean);
            listener.onDevFind(gwBean);
        }
    }

    @Override
    public void onFind(List<HgwBean> list) {
        if (list == null) {
            return;
        }
        for (HgwBean gwBean : list) {
            if (isPendingActivation(gwBean)) {
                addFoundDevice(gwBean);
            }
        }
    }

    @Override
    public void registerGwSearchListener(IGwSearchListener listener) {
        // While a listener is held, further registrations are ignored and the first listener
        // stays.
        if (this.listener != null) {
            return;
        }

        this.listener = listener;
        if (hardwarePlugin != null) {
            hardwarePlugin.getHardwareInstance().registerDevFindListener(this);
        }

        //report devices already known to the hardware layer
        if (hardwarePlugin != null) {
            List<HgwBean> deviceList = hardwarePlugin.getHardwareInstance().queryDev();
            if (deviceList != null) {
                for (HgwBean gwBean : deviceList) {
                    if (isPendingActivation(gwBean)) {
                        addFoundDevice(gwBean);
                    }
                }
            }
        }
    }

    @Override
    public void unRegisterGwSearchListener() {
        if (listener != null) {
            if (hardwarePlugin != null) {
                hardwarePlugin.getHardwareInstance().unRegisterDevFindListener(this);
            }
            listener = null;
            foundDevices.clear();
        }
    }
}
