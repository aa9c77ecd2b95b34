/*
 * Converts personal-module share beans into home SDK beans such as SharedUserInfoBean,
 * DeviceShareBean and the sent and received user detail beans. Most single-object conversions
 * first copy same-named properties with a fastjson serialize-then-parse round trip. They then set
 * by hand the properties whose names differ between source and target. The list methods map each
 * element through the matching toSharedUserInfo overload. Both detail converters reuse
 * toDeviceShares for their nested device lists, and every method is static with no shared state.
 */
package com.tuya.sdk.personallib;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.personal.bean.DevShareBean;
import com.tuya.sdk.personal.bean.DevShareUserBean;
import com.tuya.sdk.personal.bean.UserReceivedShareBean;
import com.tuya.sdk.personal.bean.UserReceivedShareInfoBean;
import com.tuya.sdk.personal.bean.UserShareInfoBean;
import com.tuya.smart.home.sdk.bean.DeviceShareBean;
import com.tuya.smart.home.sdk.bean.PersonBean;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.bean.SharerInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ShareBeanConverter {

    /**
     * Copies matching properties through a JSON round trip, then replaces the devices list with
     * converted entries, since DevShareBean names differ from DeviceShareBean (id vs devId, name
     * vs deviceName); a null devices list makes toDeviceShares throw.
     */
    public static ShareSentUserDetailBean toSentUserDetail(UserShareInfoBean userShareInfoBean) {
        ShareSentUserDetailBean shareSentUserDetailBean = JSON.parseObject(JSON.toJSONString(userShareInfoBean), ShareSentUserDetailBean.class);
        shareSentUserDetailBean.setDevices(toDeviceShares(userShareInfoBean.getDevices()));
        return shareSentUserDetailBean;
    }

    /**
     * Returns a new list in input order with one entry per element; an empty input gives an empty
     * list, and a null input throws NullPointerException at the loop.
     */
    public static List<SharedUserInfoBean> toSharedUsersFromDevShare(List<DevShareUserBean> devShareUserBeans) {
        List<SharedUserInfoBean> userInfoBeans = new ArrayList<>();
        for (DevShareUserBean devShareUserBean : devShareUserBeans) {
            SharedUserInfoBean shareSentUserDetailBean = toSharedUserInfo(devShareUserBean);
            userInfoBeans.add(shareSentUserDetailBean);
        }
        return userInfoBeans;
    }

    /**
     * Each element goes to the PersonBean overload of toSharedUserInfo, chosen at compile time by
     * the element's static type.
     */
    public static List<SharedUserInfoBean> toSharedUsersFromPerson(List<PersonBean> devShareUserBeans) {
        List<SharedUserInfoBean> userInfoBeans = new ArrayList<>();
        for (PersonBean personBean : devShareUserBeans) {
            SharedUserInfoBean userInfoBean = toSharedUserInfo(personBean);
            userInfoBeans.add(userInfoBean);
        }
        return userInfoBeans;
    }

    /**
     * Same shape as the other list converters, using the UserReceivedShareBean overload.
     */
    public static List<SharedUserInfoBean> toSharedUsersFromReceived(List<UserReceivedShareBean> devShareUserBeans) {
        List<SharedUserInfoBean> userInfoBeans = new ArrayList<>();
        for (UserReceivedShareBean userReceivedShareBean : devShareUserBeans) {
            SharedUserInfoBean userInfoBean = toSharedUserInfo(userReceivedShareBean);
            userInfoBeans.add(userInfoBean);
        }
        return userInfoBeans;
    }

    /**
     * Mirrors toSentUserDetail for received shares: round-trip copy first, then the devices list
     * is rebuilt through toDeviceShares.
     */
    public static ShareReceivedUserDetailBean toReceivedUserDetail(UserReceivedShareInfoBean userShareInfoBean) {
        ShareReceivedUserDetailBean proxyShareReceivedUserDetailBean = JSON.parseObject(JSON.toJSONString(userShareInfoBean), ShareReceivedUserDetailBean.class);
        proxyShareReceivedUserDetailBean.setDevices(toDeviceShares(userShareInfoBean.getDevices()));
        return proxyShareReceivedUserDetailBean;
    }


    /**
     * Builds each DeviceShareBean with explicit setters rather than a JSON copy, renaming id to
     * devId and name to deviceName while the other five fields keep their names; output order
     * matches input.
     */
    public static List<DeviceShareBean> toDeviceShares(List<DevShareBean> devShareBeans) {
        List<DeviceShareBean> deviceShareBeans = new ArrayList<>();
        for (DevShareBean devShareBean : devShareBeans) {
            DeviceShareBean deviceShareBean = new DeviceShareBean();
            deviceShareBean.setDevId(devShareBean.getId());
            deviceShareBean.setDeviceName(devShareBean.getName());
            deviceShareBean.setHomeName(devShareBean.getHomeName());
            deviceShareBean.setIconUrl(devShareBean.getIconUrl());
            deviceShareBean.setRoom(devShareBean.getRoom());
            deviceShareBean.setShare(devShareBean.isShare());
            deviceShareBean.setTempShare(devShareBean.isTempShare());
            deviceShareBeans.add(deviceShareBean);
        }
        return deviceShareBeans;
    }

    public static SharedUserInfoBean toSharedUserInfo(PersonBean personBean) {
        // The round trip fills same-named fields, and the setters below then overwrite or add the
        // renamed ones, so the setter values win.
        SharedUserInfoBean sharedUserInfoBean = JSON.parseObject(JSON.toJSONString(personBean), SharedUserInfoBean.class);
        sharedUserInfoBean.setRemarkName(personBean.getName());
        sharedUserInfoBean.setMemeberId(personBean.getId());
        sharedUserInfoBean.setUserName(personBean.getUsername());
        // intValue unboxes the gid, so a null gid throws NullPointerException here.
        sharedUserInfoBean.setHomeId(personBean.getGid().intValue());
        sharedUserInfoBean.setRemarkName(personBean.getMemberName());
        sharedUserInfoBean.setIconUrl(personBean.getHeadPic());
        return sharedUserInfoBean;
    }

    public static SharedUserInfoBean toSharedUserInfo(SharerInfoBean personBean) {
        SharedUserInfoBean sharedUserInfoBean = JSON.parseObject(JSON.toJSONString(personBean), SharedUserInfoBean.class);
        // Only the icon and remark name are mapped by hand, from headPic and name; everything else
        // comes from the round trip.
        sharedUserInfoBean.setIconUrl(personBean.getHeadPic());
        sharedUserInfoBean.setRemarkName(personBean.getName());
        return sharedUserInfoBean;
    }

    public static SharedUserInfoBean toSharedUserInfo(UserReceivedShareBean receivedShareBean) {
        SharedUserInfoBean sharedUserInfoBean = JSON.parseObject(JSON.toJSONString(receivedShareBean), SharedUserInfoBean.class);
        // The received-share id becomes the member id, and receivedName becomes the remark name.
        sharedUserInfoBean.setMemeberId(receivedShareBean.getId());
        sharedUserInfoBean.setRemarkName(receivedShareBean.getReceivedName());
        return sharedUserInfoBean;
    }

    public static SharedUserInfoBean toSharedUserInfo(DevShareUserBean devShareUserBean) {
        SharedUserInfoBean sharedUserInfoBean = JSON.parseObject(JSON.toJSONString(devShareUserBean), SharedUserInfoBean.class);
        sharedUserInfoBean.setMemeberId(devShareUserBean.getId());
        sharedUserInfoBean.setIconUrl(devShareUserBean.getHeadPic());
        sharedUserInfoBean.setRemarkName(devShareUserBean.getName());
        sharedUserInfoBean.setUserName(devShareUserBean.getUsername());
        // Unlike the PersonBean overload, gid is passed straight to setHomeId without an explicit
        // intValue call.
        sharedUserInfoBean.setHomeId(devShareUserBean.getGid());
        return sharedUserInfoBean;
    }
}
