// Part of the cloud stand-in (see Cloud): removing a home's devices, dismissing its groups and the order of its
// devices and groups ("devices", "groups" and the homes' lists).
package cloud;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.bean.DeviceAndGroupInHomeBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

final class DeviceApis {
    static final int BIZ_GROUP = 5;

    static void install() {
        Cloud.api("tuya.m.device.remove", true, request -> {
            String devId = request.need("devId");
            homeOf(request, devId).getDeviceList().removeIf(device -> devId.equals(device.getDevId()));
            Cloud.table("devices").remove(devId);
            return true;
        });
        Cloud.api("tuya.m.group.dismiss", true, request -> {
            long groupId = request.lng("groupId");
            HomeBean home = homeOfGroup(request, groupId);
            home.getGroupList().removeIf(group -> group.getId() == groupId);
            Cloud.table("groups").remove(groupId);
            return true;
        });
        Cloud.api("tuya.m.location.dev.sort", true, request -> {
            HomeBean home = HomeApis.home(request, request.lng("gid"));
            List<DeviceAndGroupInHomeBean> order = JSON.parseArray(request.need("bizs"), DeviceAndGroupInHomeBean.class);
            for (int i = 0; i < order.size(); i++) {
                String bizId = order.get(i).getBizId();
                boolean group = order.get(i).getBizType() == BIZ_GROUP;
                for (DeviceBean device : home.getDeviceList()) {
                    if (!group && device.getDevId().equals(bizId)) {
                        device.displayOrder = i;
                    }
                }
                for (GroupBean groupBean : home.getGroupList()) {
                    if (group && String.valueOf(groupBean.getId()).equals(bizId)) {
                        groupBean.setDisplayOrder(i);
                    }
                }
            }
            return true;
        });
    }

    /** The session user's home that holds the device; else fails. */
    static HomeBean homeOf(CloudRequest request, String devId) {
        for (HomeBean home : Cloud.<Long, HomeBean>table("homes").values()) {
            for (DeviceBean device : home.getDeviceList()) {
                if (device.getDevId().equals(devId)) {
                    return HomeApis.home(request, home.getHomeId());
                }
            }
        }
        throw Cloud.fail("DEVICE_NOT_EXIST", "device does not exist");
    }

    private static HomeBean homeOfGroup(CloudRequest request, long groupId) {
        for (HomeBean home : Cloud.<Long, HomeBean>table("homes").values()) {
            for (GroupBean group : home.getGroupList()) {
                if (group.getId() == groupId) {
                    return HomeApis.home(request, home.getHomeId());
                }
            }
        }
        throw Cloud.fail("GROUP_NOT_EXIST", "group does not exist");
    }
}
