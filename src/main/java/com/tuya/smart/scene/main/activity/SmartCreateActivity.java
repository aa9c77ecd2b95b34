/*
 * Offers a choice between a manual scene and an automation. Either button puts a new
 * SmartSceneBean into SceneCacheManager, opens the matching editor through SceneEditService with
 * extra_isSmartCreate set, and closes this screen.
 */
package com.tuya.smart.scene.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tuya.smart.scene.R;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.edit.api.SceneEditService;

import unnamed.AppServices;
import unnamed.SceneCacheManager;

/**
 * Creating a scene: choose a manual scene ("tap to run") or an automation, then edit the new one.
 */
public class SmartCreateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The flag false opens the manual-scene editor; true opens the automation editor.
        root.addView(choice(R.id.scene_create_manual, R.string.scene_create_manual, false));
        root.addView(choice(R.id.scene_create_auto, R.string.scene_create_auto, true));
        setContentView(root);
    }

    private Button choice(int id, int text, final boolean automation) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            // The editor opens on the scene SceneCacheManager holds, so a new bean is placed there
            // first to start from an empty scene.
            SceneCacheManager.getInstance().updateScene(new SmartSceneBean());
            SceneEditService editService = AppServices.getService(SceneEditService.class.getName());
            Intent intent = new Intent().putExtra("extra_isSmartCreate", true);
            if (automation) {
                editService.editAutomation(this, intent, 0);
            } else {
                editService.editManualScene(this, intent, 0);
            }
            // Finishing right after the editor starts keeps this chooser out of the back stack.
            finish();
        });
        return button;
    }
}
