// Part of the cloud stand-in (see Cloud): the message centre and alarm no-disturb periods.
// "messages": uid -> the user's messages (MessageBean; newest first); "noDisturbOn": uid -> switch;
// "noDisturb": uid -> periods ({id, startTime, endTime, devIds, loops}); "keepLiveGuides": phone brand -> help page
// on keeping push alive; a scene's home is SceneApis' "sceneHome".
// The alarm list (msgType 1) answers the newest message of each source; family and notification messages
// (msgType 2, 3) are read once listed.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MessageApis {
    private static long nextId = 100;

    static void install() {
        Cloud.api("tuya.m.msg.new", true, request -> {
            JSONObject hasNew = new JSONObject();
            hasNew.put("alarm", false);
            hasNew.put("family", false);
            hasNew.put("notification", false);
            String[] names = {"", "alarm", "family", "notification"};
            for (MessageBean message : messages(request)) {
                if (message.isHasNotRead() && message.getMsgType() >= 1 && message.getMsgType() <= 3) {
                    hasNew.put(names[message.getMsgType()], true);
                }
            }
            return hasNew;
        });
        Cloud.api("tuya.m.msg.list", true, request -> {
            String srcId = request.str("msgSrcId");
            List<MessageBean> found = new ArrayList<>();
            Set<String> sources = new HashSet<>();
            for (MessageBean message : messages(request)) {
                boolean wanted = message.getMsgType() == request.integer("msgType")
                        && (srcId == null ? message.getMsgType() != 1 || sources.add(message.getMsgSrcId()) : srcId.equals(message.getMsgSrcId()));
                if (wanted) {
                    found.add(message);
                }
            }
            int from = Math.min(request.integer("offset"), found.size());
            List<MessageBean> page = found.subList(from, Math.min(from + request.integer("limit"), found.size()));
            Object listed = JSON.toJSON(page);
            for (MessageBean message : page) {
                if (message.getMsgType() == 2 || message.getMsgType() == 3) {
                    message.setHasNotRead(false);
                }
            }
            return listed;
        });
        Cloud.api("tuya.m.msg.remove", true, request -> {
            Set<String> ids = split(request.str("ids"));
            Set<String> srcIds = split(request.str("msgSrcIds"));
            Set<String> removed = new HashSet<>();
            messages(request).removeIf(message -> (ids.contains(message.getId()) || srcIds.contains(message.getMsgSrcId()))
                    && removed.add(message.getId()));
            ids.removeAll(removed);
            CameraApis.removeMessages(request, ids);
            return true;
        });
        Cloud.api("tuya.m.msg.read.batch", true, request -> {
            Set<String> ids = split(request.str("ids"));
            for (MessageBean message : messages(request)) {
                if (ids.contains(message.getId())) {
                    message.setHasNotRead(false);
                }
            }
            return true;
        });
        Cloud.api("tuya.m.msg.read.all", true, request -> {
            for (MessageBean message : messages(request)) {
                if (message.getMsgType() == request.integer("msgType")) {
                    message.setHasNotRead(false);
                }
            }
            return true;
        });
        Cloud.api("tuya.m.device.family.get", true, request -> family(request, DeviceApis.homeOf(request, request.need("devId"))));
        Cloud.api("tuya.m.linkage.rule.queryFamilyName", true, request -> {
            Long homeId = Cloud.<String, Long>table("sceneHome").get(request.need("ruleId"));
            if (homeId == null) {
                throw Cloud.fail("RULE_NOT_EXIST", "scene does not exist");
            }
            return family(request, HomeApis.home(request, homeId));
        });
        installNoDisturb();
    }

    private static void installNoDisturb() {
        Cloud.api("tuya.m.device.alarm.nodisturb.setting", true, request -> {
            Cloud.table("noDisturbOn").put(request.uid(), request.bool("open"));
            return true;
        });
        Cloud.api("tuya.m.device.alarm.nodisturb.status", true, request -> Cloud.table("noDisturbOn").getOrDefault(request.uid(), false));
        Cloud.api("tuya.m.device.alarm.nodisturb.devices", true, request -> {
            List<JSONObject> devices = new ArrayList<>();
            for (Map.Entry<Long, String> owner : Cloud.<Long, String>table("homeOwner").entrySet()) {
                if (owner.getValue().equals(request.uid())) {
                    for (DeviceBean device : Cloud.<Long, HomeBean>table("homes").get(owner.getKey()).getDeviceList()) {
                        JSONObject bean = new JSONObject();
                        bean.put("devId", device.getDevId());
                        bean.put("name", device.getName());
                        bean.put("iconUrl", device.getIconUrl());
                        devices.add(bean);
                    }
                }
            }
            return devices;
        });
        Cloud.api("tuya.m.device.alarm.nodisturb.list", true, request -> periods(request));
        Cloud.api("tuya.m.device.alarm.nodisturb.add", true, request -> {
            JSONObject period = new JSONObject();
            period.put("id", ++nextId);
            fill(period, request);
            periods(request).add(period);
            return nextId;
        });
        Cloud.api("tuya.m.device.alarm.nodisturb.update", true, request -> {
            fill(period(request), request);
            return true;
        });
        Cloud.api("tuya.m.device.alarm.nodisturb.remove", true, request -> periods(request).remove(period(request)));
        Cloud.api("tuya.m.push.keeplive.guide", false, request -> {
            String url = Cloud.<String, String>table("keepLiveGuides").get(request.need("brand").toLowerCase());
            if (url == null) {
                throw Cloud.fail("GUIDE_NOT_EXIST", "no guide for this brand");
            }
            return url;
        });
    }

    static List<MessageBean> messages(CloudRequest request) {
        return Cloud.<String, List<MessageBean>>table("messages").computeIfAbsent(request.uid(), uid -> new ArrayList<>());
    }

    private static Set<String> split(String ids) {
        return ids == null ? new HashSet<>() : new HashSet<>(Arrays.asList(ids.split(",")));
    }

    private static JSONObject family(CloudRequest request, HomeBean home) {
        JSONObject group = new JSONObject();
        group.put("id", home.getHomeId());
        group.put("name", home.getName());
        group.put("sharing", !request.uid().equals(Cloud.<Long, String>table("homeOwner").get(home.getHomeId())));
        return group;
    }

    private static List<JSONObject> periods(CloudRequest request) {
        return Cloud.<String, List<JSONObject>>table("noDisturb").computeIfAbsent(request.uid(), uid -> new ArrayList<>());
    }

    private static JSONObject period(CloudRequest request) {
        for (JSONObject period : periods(request)) {
            if (period.getLongValue("id") == request.lng("id")) {
                return period;
            }
        }
        throw Cloud.fail("NO_DISTURB_NOT_EXIST", "no-disturb period does not exist");
    }

    private static void fill(JSONObject period, CloudRequest request) {
        for (String key : new String[]{"startTime", "endTime", "devIds", "loops"}) {
            period.put(key, request.need(key));
        }
    }
}
