// Part of the cloud stand-in (see Cloud): device sharing ("shares": relationId -> Share, from the account that
// shares to the one that receives; accounts are named by their uid, the receiver's account name is resolved to it).
// A received share counts once it is accepted.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ShareApis {
    private static long nextId = 100;

    static final class Share {
        long id;
        String owner;
        String receiver;
        String ownerRemark;
        String receiverRemark;
        long homeId;
        boolean accepted;
        boolean autoSharing;
        long startDate;
        long endDate;
        final List<String> devIds = new ArrayList<>();
        final List<String> groupIds = new ArrayList<>();
    }

    static void install() {
        Cloud.api("tuya.m.share.add", true, r -> {
            User account = UserApis.find(r.need("userName"));
            if (account == null) {
                throw Cloud.fail("USER_NOT_EXISTS", "the account does not exist");
            }
            String receiver = account.getUid();
            Share share = null;
            for (Share s : shares().values()) {
                if (s.owner.equals(r.uid()) && s.receiver.equals(receiver)) {
                    share = s;
                }
            }
            if (share == null) {
                share = new Share();
                share.id = ++nextId;
                share.owner = r.uid();
                share.receiver = receiver;
                User owner = UserApis.me(r);
                share.ownerRemark = owner.getNickName() == null || owner.getNickName().isEmpty() ? owner.getUsername() : owner.getNickName();
                share.receiverRemark = r.need("userName");
                share.homeId = r.lng("homeId");
                share.autoSharing = r.bool("autoSharing");
            }
            addDevices(r, share, list(r, "devIds"));
            share.groupIds.addAll(list(r, "groupIds"));
            shares().put(share.id, share);
            return view(share, r.uid());
        });
        Cloud.api("tuya.m.share.accept", true, r -> {
            Share share = share(r);
            if (!share.receiver.equals(r.uid())) {
                throw Cloud.fail("NO_PERMISSION", "only the receiver accepts a share");
            }
            share.accepted = true;
            return true;
        });
        Cloud.api("tuya.m.share.remove", true, r -> shares().remove(share(r).id) != null);
        Cloud.api("tuya.m.share.device.remove", true, r -> {
            String devId = r.need("devId");
            boolean removed = false;
            if (r.lng("relationId") != 0) {
                removed = share(r).devIds.remove(devId);
            } else {
                for (Share s : shares().values()) {
                    removed |= s.receiver.equals(r.uid()) && s.devIds.remove(devId);
                }
            }
            if (!removed) {
                throw Cloud.fail("DEVICE_NOT_SHARED", "the device is not in the share");
            }
            return true;
        });
        Cloud.api("tuya.m.share.rename", true, r -> {
            Share share = share(r);
            if (share.owner.equals(r.uid())) {
                share.receiverRemark = r.need("name");
            } else {
                share.ownerRemark = r.need("name");
            }
            return true;
        });
        Cloud.api("tuya.m.share.update", true, r -> {
            Share share = share(r);
            if (!share.owner.equals(r.uid())) {
                throw Cloud.fail("NO_PERMISSION", "only the sharer changes a share");
            }
            if (r.get("devIds") != null) {
                share.devIds.clear();
                addDevices(r, share, list(r, "devIds"));
            }
            if (r.get("autoSharing") != null) {
                share.autoSharing = r.bool("autoSharing");
            }
            if (r.get("name") != null) {
                share.receiverRemark = r.str("name");
            }
            if (r.get("startDate") != null) {
                share.startDate = r.lng("startDate");
                share.endDate = r.lng("endDate");
            }
            return true;
        });
        Cloud.api("tuya.m.share.get", true, r -> view(share(r), r.uid()));
        Cloud.api("tuya.m.share.sent.list", true, r -> {
            List<JSONObject> views = new ArrayList<>();
            for (Share s : shares().values()) {
                if (s.owner.equals(r.uid()) && (r.lng("homeId") == 0 || s.homeId == r.lng("homeId"))) {
                    views.add(view(s, r.uid()));
                }
            }
            return views;
        });
        Cloud.api("tuya.m.share.received.list", true, r -> received(r, false, null));
        Cloud.api("tuya.m.share.device.users", true, r -> {
            List<JSONObject> views = new ArrayList<>();
            for (Share s : shares().values()) {
                if (s.owner.equals(r.uid()) && s.devIds.contains(r.need("devId"))) {
                    views.add(view(s, r.uid()));
                }
            }
            return views;
        });
        Cloud.api("tuya.m.share.device.count", true, r -> {
            int count = 0;
            for (Share s : shares().values()) {
                if (s.owner.equals(r.uid()) && s.devIds.contains(r.need("devId"))) {
                    count++;
                }
            }
            return count;
        });
        Cloud.api("tuya.m.share.device.sharer", true, r -> {
            List<JSONObject> views = received(r, true, r.need("devId"));
            if (views.isEmpty()) {
                throw Cloud.fail("DEVICE_NOT_SHARED", "the device is not shared with you");
            }
            return views.get(0);
        });
        Cloud.api("tuya.m.share.received.devices", true, r -> {
            List<Object> devices = new ArrayList<>();
            for (Share s : shares().values()) {
                if (s.receiver.equals(r.uid()) && s.accepted) {
                    for (String devId : s.devIds) {
                        devices.add(Cloud.table("devices").get(devId));
                    }
                }
            }
            return devices;
        });
        Cloud.api("tuya.m.share.received.groups", true, r -> {
            List<Object> groups = new ArrayList<>();
            for (Share s : shares().values()) {
                if (s.receiver.equals(r.uid()) && s.accepted) {
                    for (String groupId : s.groupIds) {
                        groups.add(Cloud.table("groups").get(Long.valueOf(groupId)));
                    }
                }
            }
            return groups;
        });
        Cloud.api("tuya.m.share.status.set", true, r -> {
            Cloud.table("shareStatus").put(r.uid(), r.integer("status"));
            return true;
        });
    }

    private static Map<Long, Share> shares() {
        return Cloud.table("shares");
    }

    private static List<String> list(CloudRequest r, String key) {
        String value = r.str(key);
        return value == null ? new ArrayList<>() : JSON.parseArray(value, String.class);
    }

    /** The share of the request's relationId, if the session's account is in it (and "uid", if sent, is the other one). */
    private static Share share(CloudRequest r) {
        Share share = shares().get(r.lng("relationId"));
        if (share != null && (share.owner.equals(r.uid()) || share.receiver.equals(r.uid()))) {
            String other = share.owner.equals(r.uid()) ? share.receiver : share.owner;
            if (r.str("uid") == null || r.str("uid").equals(other)) {
                return share;
            }
        }
        throw Cloud.fail("SHARE_NOT_EXIST", "share does not exist");
    }

    private static List<JSONObject> received(CloudRequest r, boolean acceptedOnly, String devId) {
        List<JSONObject> views = new ArrayList<>();
        for (Share s : shares().values()) {
            if (s.receiver.equals(r.uid()) && (s.accepted || !acceptedOnly) && (devId == null || s.devIds.contains(devId))) {
                views.add(view(s, r.uid()));
            }
        }
        return views;
    }

    /** Only devices in the sharer's own homes are shared. */
    private static void addDevices(CloudRequest r, Share share, List<String> devIds) {
        for (String devId : devIds) {
            if (homeOf(share.owner, devId) == null) {
                throw Cloud.fail("DEVICE_NOT_EXIST", "device " + devId + " is not in your homes");
            }
            if (!share.devIds.contains(devId)) {
                share.devIds.add(devId);
            }
        }
    }

    private static HomeBean homeOf(String uid, String devId) {
        for (Map.Entry<Long, String> owner : Cloud.<Long, String>table("homeOwner").entrySet()) {
            HomeBean home = Cloud.<Long, HomeBean>table("homes").get(owner.getKey());
            if (owner.getValue().equals(uid) && home != null) {
                for (DeviceBean device : home.getDeviceList()) {
                    if (devId.equals(device.getDevId())) {
                        return home;
                    }
                }
            }
        }
        return null;
    }

    /** The share as the session's account sees it: the other account, the name it gave them, the devices. */
    private static JSONObject view(Share share, String uid) {
        boolean mine = share.owner.equals(uid);
        String other = Cloud.<String, User>table("users").get(mine ? share.receiver : share.owner).getUsername();
        String remark = mine ? share.receiverRemark : share.ownerRemark;
        JSONObject view = new JSONObject();
        view.put("id", share.id);
        view.put("relationId", share.id);
        view.put("userName", other);
        view.put("username", other);
        view.put("name", other);
        view.put("remarkName", remark);
        view.put("memberName", remark);
        view.put("receivedName", remark);
        view.put("receiverName", remark);
        view.put("gid", share.homeId);
        List<JSONObject> devices = new ArrayList<>();
        for (String devId : share.devIds) {
            DeviceBean device = Cloud.<String, DeviceBean>table("devices").get(devId);
            HomeBean home = homeOf(share.owner, devId);
            JSONObject item = new JSONObject();
            item.put("id", devId);
            item.put("name", device == null ? null : device.getName());
            item.put("iconUrl", device == null ? null : device.getIconUrl());
            item.put("homeName", home == null ? null : home.getName());
            item.put("share", true);
            item.put("tempShare", share.endDate > 0);
            devices.add(item);
        }
        view.put("devices", devices);
        return view;
    }
}
