/*
 * Builds a list of candidate actions for the executor type in EXTRA_EXECUTOR, shows their labels
 * in a plain ListView, and on a tap stores the chosen SceneTask in the scene being edited.
 * choice() fills labels and choices in step, so a list position indexes the same task in choices.
 * choose() replaces the action at "extra_task_temp_id" when that index is in range and appends
 * otherwise, then notifies SceneStateManager and closes the screen.
 */
package com.tuya.smart.scene.edit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CurrentHomeHelper;
import unnamed.DelayTimeOptions;
import unnamed.SceneCacheManager;
import unnamed.SceneDataManager;
import unnamed.SceneStateManager;

/**
 * Chooses an action of the edited scene (added, or put at "extra_task_temp_id"): a device's DP ("dpIssue"),
 * a delay, a scene to run ("ruleTrigger") or an automation to switch ("ruleEnable", "ruleDisable"), a notification.
 */
public class SceneTaskActivity extends Activity {
    public static final String EXTRA_EXECUTOR = "extra_executor";
    /**
     * labels and choices are only appended together by choice(), so index i of one always matches
     * index i of the other; the adapter and the click listener depend on this.
     */
    private final List<String> labels = new ArrayList<>();
    private final List<SceneTask> choices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String executor = getIntent().getStringExtra(EXTRA_EXECUTOR);
        // For "dpIssue" each device of the current home gets an on and an off choice; a "devId"
        // extra narrows this to that one device, and without it every device is listed.
        if ("dpIssue".equals(executor)) {
            String devId = getIntent().getStringExtra("devId");
            for (DeviceBean device : TuyaHomeSdk.getDataInstance().getHomeDeviceList(CurrentHomeHelper.getCurrentHomeId())) {
                if (devId == null || devId.equals(device.getDevId())) {
                    // Both choices of the pair set DP key "1", to true or to false.
                    choice(device.getName() + ": on", executor, device.getDevId(), "1", true);
                    choice(device.getName() + ": off", executor, device.getDevId(), "1", false);
                }
            }
        } else if ("delay".equals(executor)) {
            for (String delay : DelayTimeOptions.getDelayTimes()) {
                // The "s" is stripped and the rest parsed, so an option "30s" is stored as
                // seconds=30; anything that is not an integer after that throws
                // NumberFormatException.
                choice(delay, executor, null, "seconds", Integer.parseInt(delay.replace("s", "")));
            }
        } else if (executor != null && executor.startsWith("rule")) {
            for (SmartSceneBean scene : SceneCacheManager.getInstance().getSceneList()) {
                // Compares two booleans: "ruleTrigger" keeps the manual scenes, and any other
                // executor starting with "rule" keeps the non-manual ones.
                if (scene.isManual() == executor.equals("ruleTrigger")) {
                    choice(scene.getName(), executor, scene.getId(), null, null);
                }
            }
        } else {
            // Any other executor, null included, gets the three notification actions, each using
            // its own name as executor, with no entity and no property.
            for (String notice : Arrays.asList("appPushTrigger", "mobileVoiceSend", "smsSend")) {
                choice(notice, notice, null, null, null);
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        // The position indexes choices because labels was filled in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> choose(choices.get(position)));
        setContentView(list);
    }

    /**
     * With a null key no executor property is put, so the task carries only its executor and
     * entity id.
     */
    private void choice(String label, String executor, String entityId, String key, Object value) {
        SceneTask task = new SceneTask();
        task.setActionExecutor(executor);
        task.setEntityId(entityId);
        if (key != null) {
            task.getExecutorProperty().put(key, value);
        }
        labels.add(label);
        choices.add(task);
    }

    private void choose(SceneTask task) {
        List<SceneTask> tasks = SceneDataManager.getInstance().getEditingScene().getActions();
        // Defaults to -1 when the extra is absent, which makes choose() append.
        int position = getIntent().getIntExtra("extra_task_temp_id", -1);
        // A negative or too large index falls back to appending instead of throwing.
        if (position >= 0 && position < tasks.size()) {
            tasks.set(position, task);
        } else {
            SceneDataManager.getInstance().addTask(null, task);
        }
        // Receives the raw index, which is -1 or out of range when the task was appended.
        SceneStateManager.notifyTaskChanged(position);
        finish();
    }
}
