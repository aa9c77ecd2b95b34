/*
 * Parses the running scene from the JSON in "extra_execute_scene" with fastjson and builds a
 * vertical layout in code. The title shows the scene name and a task count from SceneTaskUtils,
 * and one text row follows for each action.
 */
package com.tuya.smart.scene.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.scene.R;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import unnamed.SceneTaskUtils;

/**
 * Shows a scene running: its name, how many of its actions run, and each of them.
 */
public class MatrixSceneExecuteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmartSceneBean scene = JSONObject.parseObject(getIntent().getStringExtra("extra_execute_scene"), SmartSceneBean.class);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(R.id.scene_execute_title);
        // The count comes from SceneTaskUtils.countValidTasks, while the loop below adds a row for
        // every action without filtering.
        title.setText(getString(R.string.scene_executing, scene.getName(), SceneTaskUtils.countValidTasks(scene.getActions())));
        root.addView(title);
        for (SceneTask task : scene.getActions()) {
            // Looks the action's entity id up as a device; when that returns null the row falls
            // back to the action's executor string.
            DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
            TextView action = new TextView(this);
            action.setText(device != null ? device.getName() : task.getActionExecutor());
            root.addView(action);
        }
        setContentView(root);
    }
}
