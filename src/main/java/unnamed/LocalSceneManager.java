/*
 * Runs scene tasks by publishing each task's executor properties as JSON to the device named by
 * the task's entity id. init must run before getInstance returns non-null. The id lists passed to
 * init are not kept.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

/**
 * Runs scene tasks of Zigbee sub-devices on their gateway, without the cloud.
 */
public class LocalSceneManager {
    private static LocalSceneManager instance;

    public static synchronized void init(List<String> gatewayIds, List<String> devIds) {
        instance = new LocalSceneManager();
    }

    public static synchronized LocalSceneManager getInstance() {
        return instance;
    }

    public void executeLocalScene(List<SceneTask> tasks, IResultCallback callback) {
        for (SceneTask task : tasks) {
            DeviceCommandIssuer.sendDeviceJson(task.getEntityId(), JSON.toJSONString(task.getExecutorProperty()));
        }
        // Success is reported once, after all sends are issued, without waiting for any device
        // reply. An empty task list succeeds at once.
        callback.onSuccess();
    }
}
