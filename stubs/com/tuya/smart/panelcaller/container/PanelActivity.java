// Stand-in for the maker's device panel container (can't be had here), the "panel" route's screen: shows the
// device of the "devId" extra by its name and online state, as the SDK has them.
package com.tuya.smart.panelcaller.container;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

public class PanelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(getIntent().getStringExtra("devId"));
        if (device == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(device.getName());
        TextView state = new TextView(this);
        state.setText(Boolean.TRUE.equals(device.getIsOnline()) ? "Online" : "Offline");
        root.addView(name);
        root.addView(state);
        setContentView(root);
    }
}
