/*
 * Declares the device-sharing operations the SDK exposes, each reporting through a callback rather
 * than a return value: IResultCallback for plain success or error, ITuyaResultCallback for a typed
 * result. Calls address a share by relation id, share id or device id. Most methods match a
 * ShareBusiness request of the same name that carries the same ids to the cloud.
 */
package com.tuya.sdk.personallib;

import com.tuya.smart.home.sdk.bean.DeviceType;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.ShareIdBean;

import java.util.List;

/**
 * Device sharing: what the SDK's share instance offers.
 */
public interface ShareApi {

    void onDestroy();

    void acceptShare(long relationId, String countryCode, long startDate, long endDate, IResultCallback resultCallback);

    /**
     * Takes one device out of a share, given the device id and the share it belongs to.
     */
    void cancelShareDevice(String devId, long shareId, IResultCallback resultCallback);

    void cancelShareUser(String uid, long shareId, IResultCallback resultCallback);

    void addShare(long startDate, String endDate, String userName, ShareIdBean idBean, boolean enable, ITuyaResultCallback<SharedUserInfoBean> resultCallback);

    void addShareWithDevices(long startDate, String endDate, String userName, List<String> devIdList, ITuyaResultCallback<SharedUserInfoBean> resultCallback);

    void getReceivedShareInfo(long relationId, ITuyaResultCallback<ShareReceivedUserDetailBean> resultCallback);

    void getUserShareInfo(long relationId, ITuyaResultCallback<ShareSentUserDetailBean> resultCallback);

    void queryDevShareUserList(String devId, ITuyaResultCallback<List<SharedUserInfoBean>> resultCallback);

    void queryShareDevFromInfo(String devId, ITuyaResultCallback<SharedUserInfoBean> resultCallback);

    void queryShareReceivedUserList(ITuyaResultCallback<List<SharedUserInfoBean>> resultCallback);

    void queryUserShareList(long receivedRelationId, ITuyaResultCallback<List<SharedUserInfoBean>> resultCallback);

    void removeReceivedDevShare(String devId, IResultCallback resultCallback);

    /**
     * In ShareBusiness this and removeUserShare send the same request, with the relation id alone.
     */
    void removeReceivedUserShare(long relationId, IResultCallback resultCallback);

    void removeUserShare(long relationId, IResultCallback resultCallback);

    void renameShareNickname(long relationId, String name, IResultCallback resultCallback);

    /**
     * In ShareBusiness both renames send the same rename request for the relation id.
     */
    void renameReceivedShareNickname(long relationId, String uid, IResultCallback resultCallback);

    /**
     * In ShareBusiness the same on/off flag is sent as the share's autoSharing field.
     */
    void setShareEnabled(long shareId, boolean enable, IResultCallback resultCallback);

    void updateShareMembers(long relationId, List<String> membersId, IResultCallback resultCallback);

    /**
     * The count comes back as an Integer through the typed callback.
     */
    void getShareCount(String appId, DeviceType pageType, String devId, String tag, ITuyaResultCallback<Integer> callback);

    void revokeShare(String uid, long startDate, IResultCallback resultCallback);

    void confirmShare(String uid, long shareId, IResultCallback resultCallback);

    void updateShareScope(long relationId, String name, long startDate, long endDate, IResultCallback resultCallback);

    void setShareStatus(int status, IResultCallback resultCallback);
}
