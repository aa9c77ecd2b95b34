// Stand-in for the maker's activator SDK (can't be had here): its activators pair the devices of devices.Air.
// A device is handed the token ("<region><token><secret>") and activates itself with it at the cloud stand-in,
// which puts it into the token's home; the activator reports the device it activated.
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tuya.sdk.config.enums.GwModeEnum;
import com.tuya.sdk.hardware.EzSearchOld;
import com.tuya.sdk.hardware.GwSearchImpl;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.api.ITuyaGwSearcher;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaAutoConfigActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import devices.Air;
import devices.Lan;

/**
 * Builds activators that pair the devices waiting in Air. The EZ activator puts the EZ devices on
 * the LAN only when the builder's Wi-Fi name and password equal Air's router pair, and pairs each
 * device whose uuid the searcher reports. The auto-config activator, given any devIds, pairs every
 * EZ device and then the sub-devices waiting under each devId, and the gateway activator pairs the
 * matching LAN gateway. Every pairing ends in activate, which sends either the token without its
 * first two and last four characters or a sub-device's gateway id, and reports the device
 * returned. start schedules the timeout before pair runs, and the timeout stops the activator and
 * reports TIMEOUT only if nothing was activated.
 */
public class TuyaActivator {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public TuyaGwActivator newTuyaGwActivator() {
        return new TuyaGwActivator();
    }

    /** EZ: the phone sends the Wi-Fi's name and password; the devices that join the LAN are found and get the token. */
    public ITuyaActivator newEZWifiConfigDevActivator(final ActivatorBuilder builder) {
        return new Activator(builder.timeOut, builder.listener) {
            EzSearchOld searcher;

            @Override
            void pair() {
                searcher = new EzSearchOld(TuyaSdk.getApplication(), builder.token);
                searcher.setGwFoundListener(gwId -> {
                    for (DeviceBean device : Air.ezDevices) {
                        if (TextUtils.equals(device.getUuid(), gwId)) {
                            Air.ezDevices.remove(device);
                            activate(builder.token, device, null, this);
                        }
                    }
                });
                searcher.startSearch();
                if (TextUtils.equals(builder.ssid, Air.routerSsid) && TextUtils.equals(builder.password, Air.routerPassword)) {
                    for (DeviceBean device : Air.ezDevices) {
                        Lan.INSTANCE.join(new HgwBean(device.getUuid(), device.getProductId(), 0, GwModeEnum.EC.getType(), false));
                    }
                }
            }

            @Override
            public void stop() {
                super.stop();
                if (searcher != null) {
                    searcher.onDestroy();
                }
            }
        };
    }

    /** The home's devices (devIds) hand the token to the Wi-Fi devices and the Zigbee devices that wait around them. */
    public ITuyaActivator newAutoConfigDevActivator(final TuyaAutoConfigActivatorBuilder builder) {
        return new Activator(100, builder.listener) {
            @Override
            void pair() {
                if (builder.devIds == null || builder.devIds.isEmpty()) {
                    return;
                }
                for (DeviceBean device : Air.ezDevices) {
                    Air.ezDevices.remove(device);
                    activate(builder.token, device, null, this);
                }
                for (String helperId : builder.devIds) {
                    pairSubDevices(helperId, this);
                }
            }
        };
    }

    public ITuyaActivator newGatewayRouterDevActivator(TuyaAutoConfigActivatorBuilder builder) {
        return newAutoConfigDevActivator(builder);
    }

    /** A wired gateway found on the LAN gets the token over the LAN. */
    public ITuyaActivator newGwActivator(final TuyaGwActivatorBuilder builder) {
        return new Activator(builder.timeOut, builder.listener) {
            @Override
            void pair() {
                for (HgwBean gw : Lan.INSTANCE.queryDev()) {
                    if (TextUtils.equals(gw.getGwId(), builder.hgwBean.getGwId())) {
                        activate(builder.token, Air.waiting(gw.getGwId(), gw.getProductKey(), null), null, this);
                    }
                }
            }
        };
    }

    public static class TuyaGwActivator {
        public ITuyaGwSearcher newSearcher() {
            return new GwSearchImpl();
        }

        /** The gateway pairs the Zigbee devices that wait around it. */
        public ITuyaActivator newSubDevActivator(final TuyaGwSubDevActivatorBuilder builder) {
            return new Activator(builder.timeOut, builder.listener) {
                @Override
                void pair() {
                    pairSubDevices(builder.devId, this);
                }
            };
        }
    }

    static void pairSubDevices(String gwId, ITuyaSmartActivatorListener listener) {
        List<DeviceBean> waiting = Air.subDevices.remove(gwId);
        for (DeviceBean device : waiting == null ? new ArrayList<DeviceBean>() : waiting) {
            activate(null, device, gwId, listener);
        }
    }

    /** The device side: a device activates itself at the cloud with its token, or under its gateway. */
    static void activate(String tokenString, DeviceBean device, String gwId, final ITuyaSmartActivatorListener listener) {
        ApiParams params = new ApiParams(gwId == null ? "tuya.device.active" : "tuya.device.sub.active", "1.0");
        params.setSessionRequire(false);
        if (tokenString != null) {
            params.putPostData("token", tokenString.substring(2, tokenString.length() - 4));
        }
        params.putPostData("gwId", gwId);
        params.putPostData("uuid", device.getUuid());
        params.putPostData("productId", device.getProductId());
        params.putPostData("name", device.getName());
        new Business().asyncRequest(params, DeviceBean.class, new Business.ResultListener<DeviceBean>() {
            @Override
            public void onFailure(BusinessResponse response, DeviceBean bean, String apiName) {
                listener.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, DeviceBean bean, String apiName) {
                for (HgwBean gw : Lan.INSTANCE.queryDev()) {
                    if (TextUtils.equals(gw.getGwId(), bean.getUuid())) {
                        gw.active = 1;
                    }
                }
                listener.onActiveSuccess(bean);
            }
        });
    }

    /** An activator: pairs until stopped or timed out; reports a timeout if it paired nothing. */
    abstract static class Activator implements ITuyaActivator, ITuyaSmartActivatorListener {
        private final long timeOutSeconds;
        private final ITuyaSmartActivatorListener listener;
        private boolean paired;
        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                stop();
                if (!paired) {
                    listener.onError("TIMEOUT", "no device was activated");
                }
            }
        };

        Activator(long timeOutSeconds, ITuyaSmartActivatorListener listener) {
            this.timeOutSeconds = timeOutSeconds;
            this.listener = listener;
        }

        abstract void pair();

        @Override
        public void start() {
            MAIN.postDelayed(timeout, timeOutSeconds * 1000);
            pair();
        }

        @Override
        public void stop() {
            MAIN.removeCallbacks(timeout);
        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            listener.onError(errorCode, errorMsg);
        }

        @Override
        public void onActiveSuccess(DeviceBean devResp) {
            paired = true;
            listener.onActiveSuccess(devResp);
        }

        @Override
        public void onStep(String step, Object data) {
            listener.onStep(step, data);
        }
    }
}
