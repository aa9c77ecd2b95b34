package com.tuya.smart.scene.edit.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The scene editor.
 */
public class ManualAddActivity extends Activity {
    public static final String EXTRA_AUTOMATION = "extra_is_automation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
