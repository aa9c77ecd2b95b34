/*
 * Searches for unactivated gateways in EC mode during a pairing session by acting as a listener
 * for two plugin services: hardware device-find events and device online-status events.
 * startSearch sets the searching flag, creates a fresh ID list and registers this object with both
 * services. onFind filters each batch, records new matches, hands them to the hardware instance,
 * logs an event and notifies the callback. onDeviceOnlineStatusUpdate then reports recorded
 * gateways to gwFoundListener. onDestroy stops the search and unregisters both listeners.
 */
package com.tuya.sdk.hardware;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.sdk.config.enums.GwModeEnum;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaHardwarePlugin;
import com.tuya.smart.interior.device.ITuyaHardwareOnlineStatusListener;
import com.tuya.smart.interior.hardware.IDeviceHardwareFindListener;
import com.tuya.smart.interior.log.ITuyaLogPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActiveTypeEnum;

/**
 * EZ search for ec mode device
 */
public class EzSearchOld extends BaseSearcher implements ITuyaHardwareOnlineStatusListener, IDeviceHardwareFindListener {
    public static final String TAG = "EZSearchOld";
    /**
     * Null until the first startSearch, so every reader checks searching first; it holds each
     * accepted gateway ID once per session.
     */
    public List<String> foundGwIds;
    public ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
    public ITuyaHardwarePlugin hardwarePlugin = PluginManager.service(ITuyaHardwarePlugin.class);
    /**
     * Volatile, so writes from startSearch and stopSearch are visible to listener methods called
     * on other threads.
     */
    public volatile boolean searching;
    public SearchCallback callback;
    public ITuyaLogPlugin logPlugin = PluginManager.service(ITuyaLogPlugin.class);
    public String token;
    public EventParams eventParams;

    public EzSearchOld(Context context, String token) {
        super(context);
        this.token = token;
        initPlugins();
        // onFind fills the extra-params map with token and type on each match.
        eventParams = new EventParams(new HashMap<String, Object>(), new HashMap<String, Object>(),
                new HashMap<String, Object>());
    }

    private void initPlugins() {
        PluginInitializer.init();
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void stopSearch() {
        // Makes repeated stops a no-op and keeps clear() from running on a list that was never
        // created.
        if (!searching) {
            return;
        }
        searching = false;
        foundGwIds.clear();
    }

    public EventParams getEventParams() {
        return eventParams;
    }

    @Override
    public void onDestroy() {
        // Clears searching before unregistering, so a late listener event is dropped by the
        // searching check.
        stopSearch();
        if (devicePlugin != null) {
            devicePlugin.getTuyaSmartDeviceInstance().unRegisterTuyaHardwareOnlineStatusListener(this);
        }
        if (hardwarePlugin != null) {
            hardwarePlugin.getHardwareInstance().unRegisterDevFindListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDeviceOnlineStatusUpdate(HgwBean gw, boolean isOnline) {
        if (!searching) {
            return;
        }

        // Online status alone never adds a gateway; only IDs already accepted by onFind are
        // reported.
        if (foundGwIds.contains(gw.gwId) && gwFoundListener != null) {
            // A gateway that reports a non-empty version is skipped here.
            if (TextUtils.isEmpty(gw.getVersion())) {
                gwFoundListener.onGwFound(gw.getGwId());
            }
        }
    }

    @Override
    public void onFind(List<HgwBean> gwBeanList) {
        if (!searching) {
            return;
        }
        for (HgwBean gwBean : gwBeanList) {
            if (gwBean == null) {
                continue;
            }

            L.d(TAG, "find device, active type: " + gwBean.getActive() + "; device mode: " + gwBean.getMode());
            // A bean that is UNACTIVE, in EC mode and has an unseen ID passes. The same ID in a
            // later batch fails the contains check and is ignored.
            if (gwBean.getActive() == ActiveTypeEnum.UNACTIVE.getType() && gwBean.getMode() == GwModeEnum.EC.getType()
                    && !foundGwIds.contains(gwBean.getGwId())) {
                if (hardwarePlugin != null) {
                    hardwarePlugin.getHardwareInstance().addHgw(gwBean);
                }
                foundGwIds.add(gwBean.getGwId());
                if (null != eventParams) {
                    // The shared eventParams is overwritten on each match, so it keeps the data
                    // from the latest gateway.
                    eventParams.setTimestamp(System.currentTimeMillis());
                    eventParams.getExtraParams().put("token", token);
                    eventParams.getExtraParams().put("type", "wifi_config_ez_2");
                    if (null != logPlugin) {
                        logPlugin.event("bc78b0af622a504d8d1d7dc12bf84f0c", eventParams.getExtraParams());
                    }
                }
                if (null != callback) {
                    Map<String, Object> headerMap = new HashMap<>();
                    headerMap.put("type", "wifi_config_ez_2");
                    // Only the config type is passed, with a null second argument; the gateway ID
                    // is not included.
                    callback.onSearchResult(headerMap, null);
                }
            }
        }
    }

    @Override
    public void startSearch() {
        L.d(TAG, "start ez search");
        // Stops a second start from replacing foundGwIds and registering the listeners twice.
        if (searching) {
            return;
        }

        searching = true;
        foundGwIds = new ArrayList<>();
        if (hardwarePlugin != null) {
            hardwarePlugin.getHardwareInstance().registerDevFindListener(this);
        }
        if (devicePlugin != null) {
            devicePlugin.getTuyaSmartDeviceInstance().registerTuyaHardwareOnlineStatusListener(this);
        }
    }
}
