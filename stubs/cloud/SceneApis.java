// Part of the cloud stand-in (see Cloud): the homes' scenes and automations ("scenes": id -> SceneBean,
// "sceneHome": id -> homeId), their runs ("sceneRuns": id -> count), the count limits of a home
// ("sceneLimits": homeId -> {manual, auto}), and its recommended and collected scenes
// ("sceneRecommend", "sceneCollected": homeId -> list of SceneBean). A run issues the scene's DP actions to its online
// devices; the order of "sceneHome" is the order the home's scenes are listed in (sorting moves them).
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.sdk.TuyaDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SceneApis {
    static final int DEFAULT_LIMIT = 100;
    private static long nextId = 5000;

    static void install() {
        Cloud.api("tuya.m.linkage.rule.query", true, request -> {
            long homeId = HomeApis.home(request, request.lng("gid")).getHomeId();
            List<SceneBean> scenes = new ArrayList<>();
            for (Map.Entry<String, Long> entry : Cloud.<String, Long>table("sceneHome").entrySet()) {
                if (entry.getValue() == homeId) {
                    scenes.add(Cloud.<String, SceneBean>table("scenes").get(entry.getKey()));
                }
            }
            return scenes;
        });
        Cloud.api("tuya.m.linkage.rule.detail", true, request -> scene(request));
        Cloud.api("tuya.m.linkage.rule.trigger", true, request -> {
            SceneBean scene = scene(request);
            Cloud.<String, Integer>table("sceneRuns").merge(scene.getId(), 1, Integer::sum);
            // Only tasks whose executor is "dpIssue" are carried out here. Delays, group issues
            // and any other executor that a real run performs are skipped without notice.
            for (SceneTask task : scene.getActions()) {
                if ("dpIssue".equals(task.getActionExecutor())) {
                    new TuyaDevice(task.getEntityId()).publishDps(JSON.toJSONString(task.getExecutorProperty()), null);
                }
            }
            return true;
        });
        Cloud.api("tuya.m.linkage.rule.enable", true, request -> enable(request, true));
        Cloud.api("tuya.m.linkage.rule.disable", true, request -> enable(request, false));
        Cloud.api("tuya.m.linkage.rule.remove", true, request -> {
            SceneBean scene = scene(request);
            Cloud.table("scenes").remove(scene.getId());
            Cloud.table("sceneHome").remove(scene.getId());
            return true;
        });
        Cloud.api("tuya.m.linkage.rule.add", true, request -> {
            long homeId = HomeApis.home(request, request.lng("gid")).getHomeId();
            SceneBean scene = JSON.parseObject(request.need("rule"), SceneBean.class);
            check(scene);
            boolean manual = isManual(scene);
            int count = 0;
            for (Map.Entry<String, Long> entry : Cloud.<String, Long>table("sceneHome").entrySet()) {
                if (entry.getValue() == homeId && isManual(Cloud.<String, SceneBean>table("scenes").get(entry.getKey())) == manual) {
                    count++;
                }
            }
            if (count >= limits(homeId).getIntValue(manual ? "manual" : "auto")) {
                throw Cloud.fail("SCENE_NUM_LIMIT", "scene count limit reached");
            }
            scene.setId(String.valueOf(++nextId));
            Cloud.<String, SceneBean>table("scenes").put(scene.getId(), scene);
            Cloud.<String, Long>table("sceneHome").put(scene.getId(), homeId);
            return scene;
        });
        Cloud.api("tuya.m.linkage.rule.modify", true, request -> {
            SceneBean old = scene(request);
            SceneBean scene = JSON.parseObject(request.need("rule"), SceneBean.class);
            check(scene);
            scene.setId(old.getId());
            Cloud.<String, SceneBean>table("scenes").put(scene.getId(), scene);
            return scene;
        });
        Cloud.api("tuya.m.linkage.rule.sort", true, request -> {
            long homeId = HomeApis.home(request, request.lng("gid")).getHomeId();
            for (String id : JSON.parseArray(request.need("ruleIds"), String.class)) {
                if (Long.valueOf(homeId).equals(Cloud.<String, Long>table("sceneHome").get(id))) {
                    Cloud.table("sceneHome").remove(id);
                    Cloud.<String, Long>table("sceneHome").put(id, homeId);
                }
            }
            return true;
        });
        Cloud.api("tuya.m.scene.num.limit", true, request -> limits(HomeApis.home(request, request.lng("gid")).getHomeId()));
        Cloud.api("tuya.m.scene.recommend.list", true, request ->
                Cloud.table("sceneRecommend").getOrDefault(HomeApis.home(request, request.lng("gid")).getHomeId(), new ArrayList<>()));
        Cloud.api("tuya.m.scene.collection.list", true, request ->
                Cloud.table("sceneCollected").getOrDefault(HomeApis.home(request, request.lng("gid")).getHomeId(), new ArrayList<>()));
    }

    static boolean isManual(SceneBean scene) {
        return scene.getConditions() == null || scene.getConditions().isEmpty()
                || (scene.getConditions().size() == 1 && scene.getConditions().get(0).getEntityType() == 99);
    }

    private static void check(SceneBean scene) {
        if (scene.getName() == null || scene.getName().trim().isEmpty() || scene.getActions() == null || scene.getActions().isEmpty()) {
            throw Cloud.fail("PARAM_ILLEGAL", "a scene needs a name and actions");
        }
    }

    private static JSONObject limits(long homeId) {
        JSONObject limits = new JSONObject();
        limits.put("manual", DEFAULT_LIMIT);
        limits.put("auto", DEFAULT_LIMIT);
        Map<String, Integer> set = Cloud.<Long, Map<String, Integer>>table("sceneLimits").get(homeId);
        if (set != null) {
            limits.putAll(set);
        }
        return limits;
    }

    private static boolean enable(CloudRequest request, boolean enabled) {
        scene(request).setEnabled(enabled);
        return true;
    }

    /** The scene, if it is in one of the session user's homes; else fails. */
    private static SceneBean scene(CloudRequest request) {
        String id = request.str("ruleId");
        SceneBean scene = id == null ? null : Cloud.<String, SceneBean>table("scenes").get(id);
        if (scene == null) {
            throw Cloud.fail("SCENE_NOT_EXIST", "scene does not exist");
        }
        HomeApis.home(request, Cloud.<String, Long>table("sceneHome").get(id));
        return scene;
    }
}
