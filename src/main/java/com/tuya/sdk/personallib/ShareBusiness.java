/*
 * Builds and sends the device-sharing requests to the cloud. Each public method packs its
 * arguments into version-1.0 POST fields through params and picks how the reply is parsed:
 * asyncRequest for one bean, asyncRequestBoolean for a success flag, asyncArrayList for a list.
 * Several methods share one API name and differ only in the fields they send. The received-side
 * methods that remove or rename a whole share just call the sending-side ones, so both sides send
 * the same request.
 */
package com.tuya.sdk.personallib;

import com.tuya.sdk.personal.bean.AddShareInfoBean;
import com.tuya.sdk.personal.bean.DevShareUserBean;
import com.tuya.sdk.personal.bean.UserReceivedShareBean;
import com.tuya.sdk.personal.bean.UserReceivedShareInfoBean;
import com.tuya.sdk.personal.bean.UserShareInfoBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.home.sdk.bean.DeviceType;
import com.tuya.smart.home.sdk.bean.PersonBean;
import com.tuya.smart.home.sdk.bean.SharerInfoBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud calls of device sharing. A share (relation) goes from the account that shares to the one that receives.
 */
public class ShareBusiness extends Business {
    private static final String API_ADD = "tuya.m.share.add";
    private static final String API_ACCEPT = "tuya.m.share.accept";
    private static final String API_REMOVE = "tuya.m.share.remove";
    private static final String API_REMOVE_DEVICE = "tuya.m.share.device.remove";
    private static final String API_UPDATE = "tuya.m.share.update";
    private static final String API_GET = "tuya.m.share.get";

    /**
     * Reads its arguments as key, value pairs: ("a", 1, "b", 2) puts a=1 and b=2. An odd count
     * throws ArrayIndexOutOfBoundsException at the last key, and a key that is not a String throws
     * ClassCastException. A null value is passed on to putPostData unchanged.
     */
    private static ApiParams params(String apiName, Object... keysAndValues) {
        ApiParams params = new ApiParams(apiName, "1.0");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.putPostData((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * The full add: besides devices it sends groups, mesh ids and the autoSharing flag, and the
     * reply is parsed into AddShareInfoBean.
     */
    public void addShare(long homeId, String countryCode, String userName, List<String> devIds, List<String> groupIds,
                         List<String> meshIds, boolean autoSharing, ResultListener<AddShareInfoBean> listener) {
        asyncRequest(params(API_ADD, "homeId", homeId, "countryCode", countryCode, "userName", userName, "devIds", devIds,
                "groupIds", groupIds, "meshIds", meshIds, "autoSharing", autoSharing), AddShareInfoBean.class, listener);
    }

    /**
     * Same API as addShare but with only the device list, so groups, meshes and autoSharing are
     * not in the request.
     */
    public void addShareWithDevices(long homeId, String countryCode, String userName, List<String> devIds,
                                    ResultListener<AddShareInfoBean> listener) {
        asyncRequest(params(API_ADD, "homeId", homeId, "countryCode", countryCode, "userName", userName, "devIds", devIds),
                AddShareInfoBean.class, listener);
    }

    /**
     * Accept carries the received share's date range; confirmShare sends the same API with uid and
     * relationId instead.
     */
    public void acceptShare(long relationId, String countryCode, long startDate, long endDate, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params(API_ACCEPT, "relationId", relationId, "countryCode", countryCode,
                "startDate", startDate, "endDate", endDate), listener);
    }

    public void confirmShare(String uid, long relationId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params(API_ACCEPT, "uid", uid, "relationId", relationId), listener);
    }

    /**
     * Removes a whole share for the named account; revokeShare sends exactly this.
     */
    public void cancelShareUser(String uid, long relationId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params(API_REMOVE, "uid", uid, "relationId", relationId), listener);
    }

    public void revokeShare(String uid, long relationId, ResultListener<Boolean> listener) {
        cancelShareUser(uid, relationId, listener);
    }

    /**
     * Removes by relation id alone, with no uid; removeReceivedUserShare sends exactly this.
     */
    public void removeUserShare(long relationId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params(API_REMOVE, "relationId", relationId), listener);
    }

    public void removeReceivedUserShare(long relationId, ResultListener<Boolean> listener) {
        removeUserShare(relationId, listener);
    }

    /**
     * With a relationId the device leaves that one share, while removeReceivedDevShare sends only
     * the devId.
     */
    public void cancelShareDevice(String devId, long relationId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params(API_REMOVE_DEVICE, "devId", devId, "relationId", relationId), listener);
    }

    public void removeReceivedDevShare(String devId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params(API_REMOVE_DEVICE, "devId", devId), listener);
    }

    /**
     * renameReceivedShareNickname sends this same rename request.
     */
    public void renameShareNickname(long relationId, String name, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.share.rename", "relationId", relationId, "name", name), listener);
    }

    public void renameReceivedShareNickname(long relationId, String name, ResultListener<Boolean> listener) {
        renameShareNickname(relationId, name, listener);
    }

    /**
     * The three update calls use one API and send the relationId plus their own fields:
     * autoSharing here, devIds in updateShareMembers, and name and dates in updateShareRange.
     */
    public void setShareEnabled(long relationId, boolean enable, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params(API_UPDATE, "relationId", relationId, "autoSharing", enable), listener);
    }

    public void updateShareMembers(long relationId, List<String> devIds, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params(API_UPDATE, "relationId", relationId, "devIds", devIds), listener);
    }

    public void updateShareRange(long relationId, String name, long startDate, long endDate, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params(API_UPDATE, "relationId", relationId, "name", name,
                "startDate", startDate, "endDate", endDate), listener);
    }

    /**
     * getUserShareInfo and getReceivedShareInfo send an identical request; they differ only in the
     * bean the reply is parsed into.
     */
    public void getUserShareInfo(long relationId, ResultListener<UserShareInfoBean> listener) {
        asyncRequest(params(API_GET, "relationId", relationId), UserShareInfoBean.class, listener);
    }

    public void getReceivedShareInfo(long relationId, ResultListener<UserReceivedShareInfoBean> listener) {
        asyncRequest(params(API_GET, "relationId", relationId), UserReceivedShareInfoBean.class, listener);
    }

    /**
     * Lists the shares sent as PersonBean elements for the given homeId.
     */
    public void queryUserShareList(long homeId, ResultListener<ArrayList<PersonBean>> listener) {
        asyncArrayList(params("tuya.m.share.sent.list", "homeId", homeId), PersonBean.class, listener);
    }

    public void queryShareReceivedUserList(ResultListener<ArrayList<UserReceivedShareBean>> listener) {
        asyncArrayList(params("tuya.m.share.received.list"), UserReceivedShareBean.class, listener);
    }

    /**
     * The list is parsed into DevShareUserBean elements.
     */
    public void queryDevShareUserList(String devId, ResultListener<ArrayList<DevShareUserBean>> listener) {
        asyncArrayList(params("tuya.m.share.device.users", "devId", devId), DevShareUserBean.class, listener);
    }

    public void queryShareDevFromInfo(String devId, ResultListener<SharerInfoBean> listener) {
        asyncRequest(params("tuya.m.share.device.sharer", "devId", devId), SharerInfoBean.class, listener);
    }

    /**
     * pageType is sent as its enum constant's name, or null when absent, so a null pageType does
     * not throw here.
     */
    public void getShareCount(String appId, DeviceType pageType, String devId, String tag, ResultListener<Integer> listener) {
        asyncRequest(params("tuya.m.share.device.count", "appId", appId, "pageType", pageType == null ? null : pageType.name(),
                "devId", devId, "tag", tag), Integer.class, listener);
    }

    /**
     * Received devices and received groups are separate list requests, parsed into DeviceRespBean
     * and GroupRespBean.
     */
    public void getSharedDevices(ResultListener<ArrayList<DeviceRespBean>> listener) {
        asyncArrayList(params("tuya.m.share.received.devices"), DeviceRespBean.class, listener);
    }

    public void getSharedGroups(ResultListener<ArrayList<GroupRespBean>> listener) {
        asyncArrayList(params("tuya.m.share.received.groups"), GroupRespBean.class, listener);
    }

    public void setShareStatus(int status, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.share.status.set", "status", status), listener);
    }
}
