// Part of the cloud stand-in (see Cloud): the cameras' cloud. Tables: "cloudService" devId -> cloud storage service state
// (10010 in service, 10011 expired with recordings kept, none: 10001 no service), "cloudStorage" devId -> List<int[]{start,
// end}> recordings (seconds), "cloudSecret" devId -> password of downloaded videos, "memoryPoints" devId -> List<JSONObject>
// PTZ memory points {id, seq, name}, "cameraMessages" id -> JSONObject {id, msgSrcId, time, msgCode, msgContent},
// "cameraConfig" devId -> JSONObject panel configuration. Only a device in a home of the session's user is answered for.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

final class CameraApis {
    static final int NO_SERVICE = 10001;

    static void install() {
        Cloud.api("tuya.m.ipc.storage.status", true, request ->
                Cloud.<String, Integer>table("cloudService").getOrDefault(device(request, request.need("devId")), NO_SERVICE));
        Cloud.api("tuya.m.ipc.storage.days", true, request -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone(request.need("timeZone")));
            Map<String, JSONObject> days = new TreeMap<>();
            for (int[] piece : recordings(request)) {
                String day = format.format(new Date(piece[0] * 1000L));
                if (!days.containsKey(day)) {
                    long start = format.parse(day, new java.text.ParsePosition(0)).getTime() / 1000;
                    days.put(day, new JSONObject().fluentPut("uploadDay", day).fluentPut("currentStartDayTime", start)
                            .fluentPut("currentDayEndTime", start + 86400));
                }
            }
            return new ArrayList<>(days.values());
        });
        Cloud.api("tuya.m.ipc.storage.timeline", true, request -> pieces(between(request)));
        Cloud.api("tuya.m.ipc.storage.records", true, request -> {
            List<int[]> ranges = new ArrayList<>();
            for (int[] piece : between(request)) {
                int[] last = ranges.isEmpty() ? null : ranges.get(ranges.size() - 1);
                if (last != null && piece[0] <= last[1]) {
                    last[1] = Math.max(last[1], piece[1]);
                } else {
                    ranges.add(piece.clone());
                }
            }
            return new JSONObject().fluentPut("ranges", pieces(ranges)).fluentPut("url",
                    "tuya-cloud://" + request.need("devId") + "/" + request.lng("startTime") + "-" + request.lng("endTime"));
        });
        Cloud.api("tuya.m.ipc.storage.delete", true, request -> recordings(request).removeAll(between(request)));
        Cloud.api("tuya.m.ipc.storage.secret.get", true, request -> Cloud.<String, String>table("cloudSecret")
                .computeIfAbsent(device(request, request.need("devId")), k -> UUID.randomUUID().toString().substring(0, 8)));
        Cloud.api("tuya.m.ipc.panel.config.get", true, request ->
                Cloud.<String, JSONObject>table("cameraConfig").getOrDefault(device(request, request.need("devId")), new JSONObject()));
        installMemoryPoints();
        installMessages();
    }

    private static void installMemoryPoints() {
        Cloud.api("tuya.m.ipc.memory.point.list", true, request -> points(request));
        Cloud.api("tuya.m.ipc.memory.point.delete", true, request -> {
            List<JSONObject> points = points(request);
            for (Object set : JSON.parseObject(request.need("json")).getJSONObject("data").getJSONArray("sets")) {
                String id = ((JSONObject) set).getString("id");
                if (!points.removeIf(point -> point.getString("id").equals(id))) {
                    throw Cloud.fail("POINT_NOT_EXIST", "memory point " + id + " does not exist");
                }
            }
            return true;
        });
    }

    private static void installMessages() {
        Cloud.api("tuya.m.msg.list.by.json", true, request -> {
            JSONObject query = JSON.parseObject(request.need("json"));
            List<JSONObject> found = messages(request, query);
            found.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
            int offset = query.getIntValue("offset");
            int limit = query.containsKey("limit") ? query.getIntValue("limit") : found.size();
            return new JSONObject().fluentPut("totalCount", found.size())
                    .fluentPut("datas", found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size())));
        });
        Cloud.api("tuya.m.msg.days.by.json", true, request -> {
            JSONObject query = JSON.parseObject(request.need("json"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone(query.getString("timeZone")));
            TreeSet<String> days = new TreeSet<>();
            for (JSONObject message : messages(request, query)) {
                String day = format.format(new Date(message.getLongValue("time") * 1000));
                if (day.startsWith(query.getString("month"))) {
                    days.add(day.substring(8));
                }
            }
            return new JSONArray(new ArrayList<>(days));
        });
        Cloud.api("tuya.m.ipc.msg.sort.tag.get", true, request -> {
            String devId = device(request, request.need("devId"));
            TreeSet<String> codes = new TreeSet<>();
            for (JSONObject message : Cloud.<String, JSONObject>table("cameraMessages").values()) {
                if (devId.equals(message.getString("msgSrcId"))) {
                    codes.add(message.getString("msgCode"));
                }
            }
            List<JSONObject> tags = new ArrayList<>();
            for (String code : codes) {
                tags.add(new JSONObject().fluentPut("msgCode", code).fluentPut("describe", code));
            }
            return tags;
        });
    }

    /** The messages of the query's devices (msgSrcIds) between startTime and endTime, of its msgCodes if any. */
    private static List<JSONObject> messages(CloudRequest request, JSONObject query) {
        List<String> devices = query.getJSONArray("msgSrcIds").toJavaList(String.class);
        for (String devId : devices) {
            device(request, devId);
        }
        JSONArray codes = query.getJSONArray("msgCodes");
        long end = query.containsKey("endTime") ? query.getLongValue("endTime") : Long.MAX_VALUE;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : Cloud.<String, JSONObject>table("cameraMessages").values()) {
            long time = message.getLongValue("time");
            if (devices.contains(message.getString("msgSrcId")) && time >= query.getLongValue("startTime") && time < end
                    && (codes == null || codes.isEmpty() || codes.contains(message.getString("msgCode")))) {
                found.add(message);
            }
        }
        return found;
    }

    /** The device, if it is in a home of the session's user; else fails. */
    /** Removes camera messages by id (tuya.m.msg.remove, with the message centre's); each must exist. */
    static void removeMessages(CloudRequest request, Set<String> ids) {
        Map<String, JSONObject> all = Cloud.table("cameraMessages");
        for (String id : ids) {
            JSONObject message = all.get(id);
            if (message == null) {
                throw Cloud.fail("MSG_NOT_EXIST", "message " + id + " does not exist");
            }
            device(request, message.getString("msgSrcId"));
            all.remove(id);
        }
    }

    static String device(CloudRequest request, String devId) {
        Map<Long, String> owners = Cloud.table("homeOwner");
        for (Map.Entry<Long, HomeBean> home : Cloud.<Long, HomeBean>table("homes").entrySet()) {
            if (request.uid().equals(owners.get(home.getKey()))) {
                for (DeviceBean device : home.getValue().getDeviceList()) {
                    if (devId.equals(device.getDevId())) {
                        return devId;
                    }
                }
            }
        }
        throw Cloud.fail("DEVICE_NOT_EXIST", "device does not exist");
    }

    private static List<int[]> recordings(CloudRequest request) {
        return Cloud.<String, List<int[]>>table("cloudStorage").computeIfAbsent(device(request, request.need("devId")), k -> new ArrayList<>());
    }

    /** The recordings that start between startTime (included) and endTime (excluded), in time order. */
    private static List<int[]> between(CloudRequest request) {
        List<int[]> found = new ArrayList<>();
        for (int[] piece : recordings(request)) {
            if (piece[0] >= request.lng("startTime") && piece[0] < request.lng("endTime")) {
                found.add(piece);
            }
        }
        found.sort((a, b) -> Integer.compare(a[0], b[0]));
        return found;
    }

    private static List<JSONObject> pieces(List<int[]> pieces) {
        List<JSONObject> items = new ArrayList<>();
        for (int[] piece : pieces) {
            items.add(new JSONObject().fluentPut("startTime", piece[0]).fluentPut("endTime", piece[1]));
        }
        return items;
    }

    private static List<JSONObject> points(CloudRequest request) {
        return Cloud.<String, List<JSONObject>>table("memoryPoints").computeIfAbsent(device(request, request.need("devId")), k -> new ArrayList<>());
    }
}
