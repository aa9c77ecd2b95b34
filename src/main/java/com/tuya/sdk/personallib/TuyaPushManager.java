/*
 * Keeps one shared push manager that sends push-setting requests to a PushBusiness backend and
 * passes incoming MQTT messages on to registered listeners. The constructor looks up the device
 * plugin and registers this object for three message classes. onDestroy undoes those registrations
 * and clears the singleton, so the next getInstance builds and registers a fresh manager. Each
 * network call wraps the caller's callback in a ResultListener that forwards either the response's
 * error code and message or the result, and skips a null callback. A successful marketing query is
 * cached in preferences, and both setters refresh that cache after they succeed.
 */
package com.tuya.sdk.personallib;

import android.text.TextUtils;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.PhoneUtil;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.push.bean.PushAlarmBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaGetBeanCallback;
import com.tuya.smart.sdk.api.ITuyaPush;
import com.tuya.smart.sdk.bean.push.MQCompensationBean;
import com.tuya.smart.sdk.bean.push.PushStatusBean;
import com.tuya.smart.sdk.bean.push.PushType;
import com.tuya.smart.sdk.bean.push.TuyaPushBean;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.MqttCompensationMessage;
import unnamed.MqttPushMessage;

public class TuyaPushManager implements IDeviceMqttProtocolListener, ITuyaPush {
    /**
     * Preference key for the last marketing flag fetched from the backend. getMarketingStatus
     * writes it and getMarketingStatusFromCache reads it, so changing the string would lose values
     * already stored.
     */
    public static final String KEY_MARKETING_STATUS = "key_markting_status";
    /**
     * setPushStatus sends 0 when push is turned off and 1 when it is turned on.
     */
    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_PENDING = 2;
    /**
     * Sent as the request type by getMarketingStatus.
     */
    public static final int STATUS_MARKETING = 4;
    public static final String TAG = TuyaPushManager.class.getSimpleName();
    /**
     * Declared volatile so that, under the double-checked locking in getInstance, other threads
     * see a fully built manager. onDestroy sets it back to null.
     */
    public static volatile ITuyaPush instance;
    public ITuyaDevicePlugin devicePlugin;
    public PushBusiness business;
    /**
     * Holds only one listener. Each registerMQPushListener call replaces the previous one.
     */
    public ITuyaGetBeanCallback<MQCompensationBean> mqPushCallback;
    /**
     * Copy-on-write, so onResult can loop over the listeners while other threads add new ones
     * without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<ITuyaGetBeanCallback<PushAlarmBean>> pushAlarmCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Holds only one listener, replaced by each registerTuyaPushListener call.
     */
    public ITuyaDataCallback<TuyaPushBean> tuyaPushCallback;

    public TuyaPushManager() {
        // The service lookup can return null. In that case no MQTT listeners are registered here,
        // and onDestroy skips unregistering.
        devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        business = new PushBusiness();

        if (devicePlugin != null) {
            L.d(TAG, "TuyaPush service");
            // onResult receives messages of these registered classes and sorts them by runtime
            // type.
            devicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(MqttCompensationMessage.class, this);
            devicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(MqttPushMessage.class, this);
            devicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(TuyaPushBean.class, this);
        }

    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each building a manager.
     */
    public static ITuyaPush getInstance() {
        if (instance == null) {
            synchronized (TuyaPushManager.class) {
                if (instance == null) {
                    instance = new TuyaPushManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void getMarketingStatus(final ITuyaDataCallback<Boolean> callback) {
        Business.ResultListener<Boolean> listener = new Business.ResultListener<Boolean>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                handleError(bizResponse, resultObj, errorMessage);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                handleResult(bizResponse, resultObj, errorMessage);
            }

            public void handleError(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                // The error code and message are taken from bizResponse, not from the errorMessage
                // parameter.
                L.i("TuyaPush", "getMarktingStatus failure: " + bizResponse.getErrorMsg());
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            public void handleResult(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                L.i("TuyaPush", "getMarktingStatus onSuccess: " + resultObj);
                // The flag is cached before the caller is notified, so a
                // getMarketingStatusFromCache call made inside the callback already sees the new
                // value.
                PreferencesUtil.set(KEY_MARKETING_STATUS, resultObj);
                if (callback != null) {
                    callback.onSuccess(resultObj);
                }
            }
        };
        // Passes 4 as the request type, and the listener above handles the reply.
        business.getMarketingStatus(STATUS_MARKETING, listener);
    }

    @Override
    public boolean getMarketingStatusFromCache() {
        // Returns false until a marketing query has succeeded at least once.
        return PreferencesUtil.getBoolean(KEY_MARKETING_STATUS, false);
    }

    @Override
    public void getPushStatus(final ITuyaResultCallback<PushStatusBean> callback) {
        // The status is kept per phone, so this device ID tells the backend which installation to
        // look up.
        String deviceId = PhoneUtil.getDeviceID(TuyaSmartNetWork.getAppContext());
        Business.ResultListener<PushStatusBean> listener = new Business.ResultListener<PushStatusBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, PushStatusBean resultObj, String errorMessage) {
                handleError(bizResponse, resultObj, errorMessage);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, PushStatusBean resultObj, String errorMessage) {
                handleResult(bizResponse, resultObj, errorMessage);
            }

            public void handleError(BusinessResponse bizResponse, PushStatusBean resultObj, String errorMessage) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            public void handleResult(BusinessResponse bizResponse, PushStatusBean resultObj, String errorMessage) {
                if (callback != null) {
                    callback.onSuccess(resultObj);
                }
            }
        };
        business.getPushStatus(deviceId, listener);
    }

    @Override
    public void getPushStatusByType(PushType type, final ITuyaDataCallback<Boolean> callback) {
        Business.ResultListener<Boolean> listener = new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                handleError(bizResponse, resultObj, errorMessage);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                handleResult(bizResponse, resultObj, errorMessage);
            }

            public void handleError(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            public void handleResult(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                if (callback != null) {
                    callback.onSuccess(resultObj);
                }
            }
        };
        // The enum is turned into its backend code here. A null type throws before any request is
        // sent.
        business.getPushStatusByType(type.getValue(), listener);
    }

    @Override
    public void onDestroy() {
        // Backend work is shut down first, then the MQTT registrations made in the constructor are
        // removed with the same three classes.
        business.onDestroy();
        if (devicePlugin != null) {
            L.d(TAG, "TuyaPush service");
            devicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(MqttCompensationMessage.class, this);
            devicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(MqttPushMessage.class, this);
            devicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(TuyaPushBean.class, this);
        }

        // The next getInstance call creates a new manager that registers again. This object no
        // longer receives MQTT messages.
        instance = null;
    }

    @Override
    public void onResult(Object o) {
        // Each branch tests its own type, so an object that matches none of them is dropped. A
        // compensation message is copied field by field into an MQCompensationBean with its id,
        // type and time.
        if (mqPushCallback != null && o instanceof MqttCompensationMessage) {
            String msgId = ((MqttCompensationMessage) o).getMsgId();
            String msgType = ((MqttCompensationMessage) o).getMsgType();
            long time = ((MqttCompensationMessage) o).getTime();
            MQCompensationBean bean = new MQCompensationBean(msgId, msgType, time);
            mqPushCallback.onResult(bean);
        }
        if (pushAlarmCallbacks != null && o instanceof PushAlarmBean) {
            // Calls every registered alarm callback in the order they were added.
            for (ITuyaGetBeanCallback<PushAlarmBean> callback : pushAlarmCallbacks) {
                callback.onResult((PushAlarmBean) o);
            }

        }
        // Ordinary push payloads reach the single listener set through registerTuyaPushListener.
        if (tuyaPushCallback != null && o instanceof TuyaPushBean) {
            tuyaPushCallback.onSuccess((TuyaPushBean) o);
        }
    }


    @Override
    public void registerDevice(String pushId, String pushProvider, IResultCallback iResultCallback) {
        // Checks run in this order: empty id, then empty provider, then a GCM provider in any
        // letter case (for example "gcm" becomes "GCM" and is rejected). Only input that passes
        // all three reaches the backend. The callback is used without a null check, so it must not
        // be null.
        if (TextUtils.isEmpty(pushId)) {
            iResultCallback.onError("PUSH_ID_ERROR", "push id is empty!");
        } else if (TextUtils.isEmpty(pushProvider)) {
            iResultCallback.onError("PUSH_PROVIDER_ERROR", "push provider is empty!");
        } else if ("GCM".equals(pushProvider.toUpperCase())) {
            iResultCallback.onError("PUSH_PROVIDER_ERROR", "gcm is deprecated!");
        } else {
             business.registerDevice(pushId, pushProvider, iResultCallback);
        }
    }

    @Override
    public void registerMQPushListener(ITuyaGetBeanCallback<MQCompensationBean> callback) {
        // Passing null clears the listener, and onResult then skips compensation messages.
        this.mqPushCallback = callback;
    }

    @Override
    public void registerPushAlarmListener(ITuyaGetBeanCallback<PushAlarmBean> callback) {
        // A null callback is ignored. Duplicates are not checked, so a callback added twice is
        // called twice for each alarm.
        if (callback != null) {
            pushAlarmCallbacks.add(callback);
        }
    }

    @Override
    public void registerTuyaPushListener(String subTopic, ITuyaDataCallback<TuyaPushBean> callback) {
        // The callback is stored before subscribing, so messages arriving right after the
        // subscription can reach it. If no MQTT plugin is found, it is still stored, but nothing
        // is subscribed and no error is reported.
        this.tuyaPushCallback = callback;
        ITuyaMqttPlugin mqttPlugin = PluginManager.service(ITuyaMqttPlugin.class);
        if (mqttPlugin != null) {
            // A failed subscription is reported through the callback's onError. A successful one
            // is only logged, and the callback hears nothing until a TuyaPushBean arrives through
            // onResult.
            mqttPlugin.getMqttServerInstance().subscribe(subTopic, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    L.i(TuyaPushManager.getTag(), "registerTuyaPushListener code: " + code + " " + error);
                    if (callback != null) {
                        callback.onError(code, error);
                    }
                }

                @Override
                public void onSuccess() {
                    L.i(TuyaPushManager.getTag(), "registerTuyaPushListener success ");
                }
            });
        }
    }

    @Override
    public void setPushStatus(boolean isOpen, final ITuyaDataCallback<Boolean> callback) {
        String deviceId = PhoneUtil.getDeviceID(TuyaSmartNetWork.getAppContext());
        Business.ResultListener<Boolean> listener = new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                handleError(bizResponse, resultObj, errorMessage);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                handleResult(bizResponse, resultObj, errorMessage);
            }

            public void handleError(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            public void handleResult(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                if (callback != null) {
                    callback.onSuccess(resultObj);
                }
                // After a successful change the marketing status is fetched again. This callback
                // does nothing with the result, so the refetch only refreshes the preference cache
                // written in getMarketingStatus.
                getMarketingStatus(new ITuyaDataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        handleStatus(result);
                    }

                    public void handleStatus(Boolean result) {
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {

                    }
                });
            }
        };
        // The boolean becomes a status code: true sends 1 and false sends 0, together with this
        // phone's device ID.
        business.setPushStatus(deviceId, isOpen ? STATUS_ENABLED : STATUS_DISABLED, listener);
    }

    @Override
    public void setPushStatusByType(PushType type, boolean isOpen, final ITuyaDataCallback<Boolean> callback) {
        Business.ResultListener<Boolean> listener = new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                handleError(bizResponse, resultObj, errorMessage);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                handleResult(bizResponse, resultObj, errorMessage);
            }

            public void handleError(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            public void handleResult(BusinessResponse bizResponse, Boolean resultObj, String errorMessage) {
                if (callback != null) {
                    callback.onSuccess(resultObj);
                }
                // As in setPushStatus, a success triggers a marketing refetch whose only effect is
                // updating the cached flag.
                getMarketingStatus(new ITuyaDataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        handleStatus(result);
                    }

                    public void handleStatus(Boolean result) {
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {

                    }
                });
            }
        };
        // Unlike setPushStatus, the boolean is passed straight through together with the enum's
        // backend code, and no device ID is sent.
        business.setPushStatusByType(type.getValue(), isOpen, listener);
    }

}
