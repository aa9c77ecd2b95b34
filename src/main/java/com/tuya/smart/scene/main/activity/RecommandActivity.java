/*
 * Shows the name of a scene passed in the intent under "recommand_data". Its add button puts a
 * copy with the id cleared into SceneCacheManager, opens the matching editor through
 * SceneEditService with extra_isSmartCreate set, and closes this screen.
 */
package com.tuya.smart.scene.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.scene.R;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.edit.api.SceneEditService;

import unnamed.AppServices;
import unnamed.SceneCacheManager;

/**
 * A recommended (or collected) scene: its name, and a button that adds it to the home through the editor.
 */
public class RecommandActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present; without it getName throws.
        final SmartSceneBean scene = (SmartSceneBean) getIntent().getSerializableExtra("recommand_data");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(scene.getName());
        root.addView(name);
        Button add = new Button(this);
        add.setId(R.id.scene_recommend_add);
        add.setText(R.string.scene_recommend_add);
        add.setOnClickListener(v -> {
            SmartSceneBean copy = (SmartSceneBean) getIntent().getSerializableExtra("recommand_data");
            // Clearing the id makes SceneEditModel's save create a new scene instead of changing
            // an existing one.
            copy.setId(null);
            SceneCacheManager.getInstance().updateScene(copy);
            SceneEditService editService = AppServices.getService(SceneEditService.class.getName());
            Intent intent = new Intent().putExtra("extra_isSmartCreate", true);
            // isManual picks between the manual-scene and automation editors.
            if (copy.isManual()) {
                editService.editManualScene(this, intent, 0);
            } else {
                editService.editAutomation(this, intent, 0);
            }
            // Finishing right after starting the editor keeps this screen out of the back stack.
            finish();
        });
        root.addView(add);
        setContentView(root);
    }
}
