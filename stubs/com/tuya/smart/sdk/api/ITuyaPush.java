// Stand-in for the maker's device SDK push interface (can't be had here).
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.push.bean.PushAlarmBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.bean.push.MQCompensationBean;
import com.tuya.smart.sdk.bean.push.PushStatusBean;
import com.tuya.smart.sdk.bean.push.PushType;
import com.tuya.smart.sdk.bean.push.TuyaPushBean;

public interface ITuyaPush {
    void registerDevice(String pushId, String pushProvider, IResultCallback callback);

    void getPushStatus(ITuyaResultCallback<PushStatusBean> callback);

    void setPushStatus(boolean isOpen, ITuyaDataCallback<Boolean> callback);

    void getPushStatusByType(PushType type, ITuyaDataCallback<Boolean> callback);

    void setPushStatusByType(PushType type, boolean isOpen, ITuyaDataCallback<Boolean> callback);

    void getMarketingStatus(ITuyaDataCallback<Boolean> callback);

    boolean getMarketingStatusFromCache();

    void registerMQPushListener(ITuyaGetBeanCallback<MQCompensationBean> callback);

    void registerPushAlarmListener(ITuyaGetBeanCallback<PushAlarmBean> callback);

    void registerTuyaPushListener(String subTopic, ITuyaDataCallback<TuyaPushBean> callback);

    void onDestroy();
}
