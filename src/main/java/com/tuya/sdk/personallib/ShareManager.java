/*
 * Adapts the ShareApi sharing calls onto one ShareBusiness object and turns each network reply
 * into the SDK's public callbacks. Each request method passes its arguments to the matching
 * ShareBusiness method along with an anonymous Business.ResultListener. That listener's onSuccess
 * does one of three things: it reports plain success, it checks a Boolean flag first, or it
 * converts the payload into SharedUserInfoBean or detail beans, mostly through ShareBeanConverter.
 * Its onFailure forwards the response's error code and message. A null callback means results are
 * dropped. Only removeReceivedDevShare touches state outside ShareBusiness, clearing a device
 * cache after success.
 */
package com.tuya.sdk.personallib;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.personal.bean.AddShareInfoBean;
import com.tuya.sdk.personal.bean.DevShareUserBean;
import com.tuya.sdk.personal.bean.UserReceivedShareBean;
import com.tuya.sdk.personal.bean.UserReceivedShareInfoBean;
import com.tuya.sdk.personal.bean.UserShareInfoBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.DeviceType;
import com.tuya.smart.home.sdk.bean.PersonBean;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.bean.SharerInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.ShareIdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Its only instance state is shareBusiness. All requests made through one manager therefore share
 * that ShareBusiness, and each request's callback is held only by the listener created for that
 * call, so several requests can be in flight at once without overwriting each other's callbacks.
 */
public class ShareManager implements ShareApi {

    /**
     * Created together with the manager and never replaced. Every request method below goes
     * through it and onDestroy is forwarded to it, so any call made after onDestroy still reaches
     * this same ShareBusiness object.
     */
    public final ShareBusiness shareBusiness = new ShareBusiness();

    /**
     * Public and static, so code outside the class can read or overwrite it. getInstance fills it
     * on first use and returns it afterwards.
     */
    public static ShareManager instance;

    /**
     * Builds the manager only when instance is null and returns the stored object on later calls.
     * If instance is set back to null, the next call creates a new manager with a new
     * ShareBusiness, and requests sent through the old one keep using the old ShareBusiness.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Only forwards to shareBusiness. The static instance is not cleared, so getInstance keeps
     * returning this same manager afterwards.
     */
    @Override
    public void onDestroy() {
        shareBusiness.onDestroy();
    }

    /**
     * One of four methods here, with revokeShare, confirmShare and updateShareScope, where success
     * needs both the onSuccess path and a true Boolean payload. A reply that reaches onSuccess
     * with isSuccess false is reported through onError, so callers see one failure path for both
     * cases.
     */
    @Override
    public void acceptShare(long relationId, String countryCode, long startDate, long endDate, IResultCallback resultCallback) {
        shareBusiness.acceptShare(relationId, countryCode, startDate, endDate, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                // Example: if onSuccess arrives with isSuccess true, onSuccess() is called; with
                // false, onError(getErrorCode(), getErrorMsg()) is called using the same
                // BusinessResponse; with a null callback nothing happens at all.
                if (resultCallback != null && isSuccess) {
                    resultCallback.onSuccess();
                } else if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            // On failure neither the payload nor trxId is read. Only the response's error code and
            // message reach the caller, and every other onFailure handler in this class follows
            // the same rule.
            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Reports success whenever the listener's onSuccess fires, without looking at the Boolean
     * payload. This differs from acceptShare, where a false payload turns into an error.
     */
    @Override
    public void cancelShareDevice(String devId, long shareId, IResultCallback resultCallback) {
        shareBusiness.cancelShareDevice(devId, shareId, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Same flow as cancelShareDevice, but the share is named by uid and shareId and sent through
     * ShareBusiness.cancelShareUser. The Boolean payload is ignored on success.
     */
    @Override
    public void cancelShareUser(String uid, long shareId, IResultCallback resultCallback) {
        shareBusiness.cancelShareUser(uid, shareId, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * idBean is dereferenced before any request is sent, so it must not be null. Its device ids
     * and mesh ids go to ShareBusiness.addShare together with startDate, endDate, userName and the
     * enable flag.
     */
    @Override
    public void addShare(long startDate, String endDate, String userName, ShareIdBean idBean, boolean enable, ITuyaResultCallback<SharedUserInfoBean> resultCallback) {
        // The argument between the device ids and the mesh ids is always null on this path.
        // addShareWithDevices calls a different ShareBusiness method that takes no such argument.
        shareBusiness.addShare(startDate, endDate, userName, idBean.getDevIds(), null, idBean.getMeshIds(), enable, new Business.ResultListener<AddShareInfoBean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, AddShareInfoBean addShareInfoBean, String trxId) {
                handleSuccess(businessResponse, addShareInfoBean, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, AddShareInfoBean addShareInfoBean, String trxId) {
                if (resultCallback != null) {
                    // The result combines the userName the caller sent with two fields of the
                    // reply: relationId becomes the member id and receiverName becomes the remark
                    // name, and nothing else is filled in. addShareInfoBean is read without a null
                    // check, so a success reply must carry a payload.
                    SharedUserInfoBean userInfoBean = new SharedUserInfoBean();
                    userInfoBean.setUserName(userName);
                    userInfoBean.setMemeberId(addShareInfoBean.getRelationId());
                    userInfoBean.setRemarkName(addShareInfoBean.getReceiverName());
                    resultCallback.onSuccess(userInfoBean);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, AddShareInfoBean addShareInfoBean, String trxId) {
                handleError(businessResponse, addShareInfoBean, trxId);
            }

            private void handleError(BusinessResponse businessResponse, AddShareInfoBean addShareInfoBean, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Uses the same result mapping as addShare. The device ids come straight from devIdList, with
     * no ShareIdBean, mesh ids or enable flag involved.
     */
    @Override
    public void addShareWithDevices(long startDate, String endDate, String userName, List<String> devIdList, ITuyaResultCallback<SharedUserInfoBean> resultCallback) {
        shareBusiness.addShareWithDevices(startDate, endDate, userName, devIdList, new Business.ResultListener<AddShareInfoBean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, AddShareInfoBean addShareInfoBean, String trxId) {
                handleSuccess(businessResponse, addShareInfoBean, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, AddShareInfoBean addShareInfoBean, String trxId) {
                if (resultCallback != null) {
                    // The bean is built only when a callback exists. With a null callback the
                    // reply, including its relation id, is discarded.
                    SharedUserInfoBean userInfoBean = new SharedUserInfoBean();
                    userInfoBean.setUserName(userName);
                    userInfoBean.setMemeberId(addShareInfoBean.getRelationId());
                    userInfoBean.setRemarkName(addShareInfoBean.getReceiverName());
                    resultCallback.onSuccess(userInfoBean);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, AddShareInfoBean addShareInfoBean, String trxId) {
                handleError(businessResponse, addShareInfoBean, trxId);
            }

            private void handleError(BusinessResponse businessResponse, AddShareInfoBean addShareInfoBean, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * Converts the reply with ShareBeanConverter.toReceivedUserDetail before handing it on. The
     * conversion runs only when a callback is present, so a null callback also skips any work the
     * converter would do.
     */
    @Override
    public void getReceivedShareInfo(long relationId, ITuyaResultCallback<ShareReceivedUserDetailBean> resultCallback) {
        shareBusiness.getReceivedShareInfo(relationId, new Business.ResultListener<UserReceivedShareInfoBean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, UserReceivedShareInfoBean userReceivedShareInfoBean, String trxId) {
                handleUserReceivedShareInfoSuccess(businessResponse, userReceivedShareInfoBean, trxId);
            }

            private void handleUserReceivedShareInfoSuccess(BusinessResponse businessResponse, UserReceivedShareInfoBean userReceivedShareInfoBean, String trxId) {
                if (resultCallback != null)
                    resultCallback.onSuccess(ShareBeanConverter.toReceivedUserDetail(userReceivedShareInfoBean));
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, UserReceivedShareInfoBean userReceivedShareInfoBean, String trxId) {
                handleUserReceivedShareInfoError(businessResponse, userReceivedShareInfoBean, trxId);
            }

            private void handleUserReceivedShareInfoError(BusinessResponse businessResponse, UserReceivedShareInfoBean userReceivedShareInfoBean, String trxId) {
                if (resultCallback != null)
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
            }
        });
    }

    /**
     * Mirrors getReceivedShareInfo, but asks ShareBusiness.getUserShareInfo and converts with
     * toSentUserDetail, giving a ShareSentUserDetailBean instead of the received-side detail bean.
     */
    @Override
    public void getUserShareInfo(long relationId, ITuyaResultCallback<ShareSentUserDetailBean> resultCallback) {
        shareBusiness.getUserShareInfo(relationId, new Business.ResultListener<UserShareInfoBean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, UserShareInfoBean userShareInfoBean, String trxId) {
                handleUserShareInfoSuccess(businessResponse, userShareInfoBean, trxId);
            }

            private void handleUserShareInfoSuccess(BusinessResponse businessResponse, UserShareInfoBean userShareInfoBean, String trxId) {
                if (resultCallback != null)
                    resultCallback.onSuccess(ShareBeanConverter.toSentUserDetail(userShareInfoBean));
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, UserShareInfoBean userShareInfoBean, String trxId) {
                handleUserShareInfoError(businessResponse, userShareInfoBean, trxId);
            }

            private void handleUserShareInfoError(BusinessResponse businessResponse, UserShareInfoBean userShareInfoBean, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Delivers the users a device is shared with. The raw DevShareUserBean list is converted into
     * SharedUserInfoBean entries by ShareBeanConverter.toSharedUsersFromDevShare, so callers get
     * the same element type as the other list queries.
     */
    @Override
    public void queryDevShareUserList(String devId, ITuyaResultCallback<List<SharedUserInfoBean>> resultCallback) {
        shareBusiness.queryDevShareUserList(devId, new Business.ResultListener<ArrayList<DevShareUserBean>>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<DevShareUserBean> devShareUserBeans, String trxId) {
                handleSuccess(businessResponse, devShareUserBeans, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, ArrayList<DevShareUserBean> devShareUserBeans, String trxId) {
                if (resultCallback != null) {
                    List<SharedUserInfoBean> userInfoBeans = ShareBeanConverter.toSharedUsersFromDevShare(devShareUserBeans);
                    resultCallback.onSuccess(userInfoBeans);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<DevShareUserBean> devShareUserBeans, String trxId) {
                handleError(businessResponse, devShareUserBeans, trxId);
            }

            private void handleError(BusinessResponse businessResponse, ArrayList<DevShareUserBean> devShareUserBeans, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Turns the single SharerInfoBean for devId into the common SharedUserInfoBean through
     * toSharedUserInfo. The callback therefore uses the same bean type as addShare and the list
     * queries.
     */
    @Override
    public void queryShareDevFromInfo(String devId, ITuyaResultCallback<SharedUserInfoBean> resultCallback) {
        shareBusiness.queryShareDevFromInfo(devId, new Business.ResultListener<SharerInfoBean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, SharerInfoBean sharerInfoBean, String trxId) {
                handleSuccess(businessResponse, sharerInfoBean, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, SharerInfoBean sharerInfoBean, String trxId) {
                if (resultCallback != null) {
                    SharedUserInfoBean userInfoBean = ShareBeanConverter.toSharedUserInfo(sharerInfoBean);
                    resultCallback.onSuccess(userInfoBean);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, SharerInfoBean sharerInfoBean, String trxId) {
                handleError(businessResponse, sharerInfoBean, trxId);
            }

            private void handleError(BusinessResponse businessResponse, SharerInfoBean sharerInfoBean, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Takes no query arguments. The reply list of UserReceivedShareBean is converted by
     * toSharedUsersFromReceived, and only when a callback exists.
     */
    @Override
    public void queryShareReceivedUserList(ITuyaResultCallback<List<SharedUserInfoBean>> resultCallback) {
        shareBusiness.queryShareReceivedUserList(new Business.ResultListener<ArrayList<UserReceivedShareBean>>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<UserReceivedShareBean> userReceivedShareBeans, String trxId) {
                handleSuccess(businessResponse, userReceivedShareBeans, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, ArrayList<UserReceivedShareBean> userReceivedShareBeans, String trxId) {
                if (resultCallback != null) {
                    List<SharedUserInfoBean> userInfoBeans = ShareBeanConverter.toSharedUsersFromReceived(userReceivedShareBeans);
                    resultCallback.onSuccess(userInfoBeans);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<UserReceivedShareBean> userReceivedShareBeans, String trxId) {
                handleError(businessResponse, userReceivedShareBeans, trxId);
            }

            private void handleError(BusinessResponse businessResponse, ArrayList<UserReceivedShareBean> userReceivedShareBeans, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Same pattern as queryShareReceivedUserList, keyed by receivedRelationId. The PersonBean list
     * from the reply is converted by toSharedUsersFromPerson before delivery.
     */
    @Override
    public void queryUserShareList(long receivedRelationId, ITuyaResultCallback<List<SharedUserInfoBean>> resultCallback) {
        shareBusiness.queryUserShareList(receivedRelationId, new Business.ResultListener<ArrayList<PersonBean>>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<PersonBean> personBeans, String trxId) {
                handleSuccess(businessResponse, personBeans, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, ArrayList<PersonBean> personBeans, String trxId) {
                if (resultCallback != null) {
                    List<SharedUserInfoBean> userInfoBeans = ShareBeanConverter.toSharedUsersFromPerson(personBeans);
                    resultCallback.onSuccess(userInfoBeans);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<PersonBean> personBeans, String trxId) {
                handleError(businessResponse, personBeans, trxId);
            }

            private void handleError(BusinessResponse businessResponse, ArrayList<PersonBean> personBeans, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });

    }

    /**
     * The only method here with a side effect beyond the callback: after a successful reply it
     * also removes devId from the device plugin's cache.
     */
    @Override
    public void removeReceivedDevShare(String devId, IResultCallback resultCallback) {
        shareBusiness.removeReceivedDevShare(devId, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }

                // This runs after the callback, and also when no callback was given, so the cache
                // is cleared even when nobody listens. It is skipped if PluginManager returns no
                // ITuyaDevicePlugin, and it never runs on failure, so the cached device stays in
                // place then.
                ITuyaDevicePlugin iTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                if (iTuyaDevicePlugin != null) {
                    iTuyaDevicePlugin.getTuyaSmartDeviceInstance().removeDevCache(devId);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Success ignores the Boolean payload and leaves all caches untouched, unlike
     * removeReceivedDevShare.
     */
    @Override
    public void removeReceivedUserShare(long relationId, IResultCallback resultCallback) {
        shareBusiness.removeReceivedUserShare(relationId, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Same forwarding as removeReceivedUserShare, but through ShareBusiness.removeUserShare. Any
     * callback outcome depends only on which listener method fires.
     */
    @Override
    public void removeUserShare(long relationId, IResultCallback resultCallback) {
        shareBusiness.removeUserShare(relationId, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Passes relationId and name unchanged. Success is reported without reading the Boolean
     * payload, and no local state is updated with the new name.
     */
    @Override
    public void renameShareNickname(long relationId, String name, IResultCallback resultCallback) {
        shareBusiness.renameShareNickname(relationId, name, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * The second parameter, named uid here, is passed unchanged as the second argument of
     * ShareBusiness.renameReceivedShareNickname. Nothing is transformed in this layer, and success
     * ignores the Boolean payload.
     */
    @Override
    public void renameReceivedShareNickname(long relationId, String uid, IResultCallback resultCallback) {
        shareBusiness.renameReceivedShareNickname(relationId, uid, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Forwards shareId and enable as given. The Boolean payload is not checked, so reaching
     * onSuccess alone counts as success.
     */
    @Override
    public void setShareEnabled(long shareId, boolean enable, IResultCallback resultCallback) {
        shareBusiness.setShareEnabled(shareId, enable, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * membersId is handed on as given, without any check here for null, empty or duplicate
     * entries. Success ignores the Boolean payload.
     */
    @Override
    public void updateShareMembers(long relationId, List<String> membersId, IResultCallback resultCallback) {
        shareBusiness.updateShareMembers(relationId, membersId, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Passes all four query arguments through and delivers the Integer from the reply as received,
     * with no conversion or default value. It is the only method here whose listener does its work
     * inline rather than through private helpers.
     */
    @Override
    public void getShareCount(final String appId, final DeviceType pageType, final String devId, final String tag,

                              final ITuyaResultCallback<Integer> callback) {
        shareBusiness.getShareCount(appId, pageType, devId, tag, new Business.ResultListener<Integer>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Integer sharedCount, String trxId) {
                if (callback != null) {
                    callback.onSuccess(sharedCount);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Integer sharedCount, String trxId) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Like acceptShare, a success reply with a false payload is reported through onError using the
     * response's code and message.
     */
    @Override
    public void revokeShare(String uid, long startDate, IResultCallback resultCallback) {
        shareBusiness.revokeShare(uid, startDate, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null && isSuccess) {
                    resultCallback.onSuccess();
                } else if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Uses the same flag check as acceptShare and revokeShare: only a true payload on the success
     * path calls onSuccess, and everything else becomes onError.
     */
    @Override
    public void confirmShare(String uid, long shareId, IResultCallback resultCallback) {
        shareBusiness.confirmShare(uid, shareId, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null && isSuccess) {
                    resultCallback.onSuccess();
                } else if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Forwards to ShareBusiness.updateShareRange with the same arguments in the same order. As in
     * acceptShare, a false flag on the success path turns into onError.
     */
    @Override
    public void updateShareScope(long relationId, String name, long startDate, long endDate, IResultCallback resultCallback) {
        shareBusiness.updateShareRange(relationId, name, startDate, endDate, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleSuccess(businessResponse, isSuccess, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null && isSuccess) {
                    resultCallback.onSuccess();
                } else if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                handleError(businessResponse, isSuccess, trxId);
            }

            private void handleError(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * Fetches the shared devices and stamps each one with the response time before delivering the
     * list.
     */
    public void getSharedDevices(ITuyaResultCallback<List<DeviceRespBean>> resultCallback) {
        shareBusiness.getSharedDevices(new Business.ResultListener<ArrayList<DeviceRespBean>>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<DeviceRespBean> deviceRespBeans, String trxId) {
                handleSuccess(businessResponse, deviceRespBeans, trxId);
            }

            private void handleSuccess(BusinessResponse businessResponse, ArrayList<DeviceRespBean> deviceRespBeans, String trxId) {
                if (resultCallback != null) {
                    // Each bean's resptime is set to businessResponse.getT(). For example, if
                    // getT() returns 500 and three devices arrive, all three carry 500. The
                    // stamping happens only when a callback exists, and the same list object is
                    // passed on, not a copy.
                    for (DeviceRespBean deviceRespBean : deviceRespBeans) {
                        deviceRespBean.setResptime(businessResponse.getT());
                    }
                    resultCallback.onSuccess(deviceRespBeans);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<DeviceRespBean> deviceRespBeans, String trxId) {
                handleError(businessResponse, deviceRespBeans, trxId);
            }

            private void handleError(BusinessResponse businessResponse, ArrayList<DeviceRespBean> deviceRespBeans, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Handles groups the same way getSharedDevices handles devices, but inline, without helper
     * methods. Each GroupRespBean gets the response time, and only when a callback is present.
     */
    public void getSharedGroups(ITuyaResultCallback<List<GroupRespBean>> resultCallback) {
        shareBusiness.getSharedGroups(new Business.ResultListener<ArrayList<GroupRespBean>>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<GroupRespBean> groupRespBeans, String trxId) {
                if (resultCallback != null) {
                    for (GroupRespBean groupRespBean : groupRespBeans) {
                        groupRespBean.setResptime(businessResponse.getT());
                    }
                    resultCallback.onSuccess(groupRespBeans);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<GroupRespBean> groupRespBeans, String trxId) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * status is an int passed through unchanged. Success ignores the Boolean payload, and failure
     * forwards the response's error code and message like the other methods.
     */
    @Override
    public void setShareStatus(int status, IResultCallback resultCallback) {
        shareBusiness.setShareStatus(status, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if(resultCallback!=null){
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean isSuccess, String trxId) {
                if(resultCallback!=null){
                    resultCallback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }
        });
    }
}
