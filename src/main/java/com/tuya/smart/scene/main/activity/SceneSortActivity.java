package com.tuya.smart.scene.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.scene.base.bean.SmartSceneBean;

import unnamed.SceneCacheManager;

/**
 * The home's manual scenes (type 0) or automations (type 1) in their order.
 */
public class SceneSortActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        boolean manual = getIntent().getIntExtra("type", 0) == 0;
        for (SmartSceneBean scene : manual ? SceneCacheManager.getInstance().getOwnedScenes() : SceneCacheManager.getInstance().getSharedScenes()) {
            TextView name = new TextView(this);
            name.setText(scene.getName());
            root.addView(name);
        }
        setContentView(root);
    }
}
