/*
 * Parses the Intent's JSON into SearchDeviceBean items and adds one row per device, tagged with
 * its MAC. It then hands the list to AddMeshRetryModel and asks it to find or create a mesh.
 * Results arrive through the SafeHandler as messages whose obj is a Result. handleMessage maps
 * each message code to a row update, a hidden progress view or a toast. Rows are found again by
 * their MAC tag, which is what links a result to its row.
 */
package com.tuya.smart.config.ble.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.config.ble.R;
import com.tuya.smart.sdk.bean.BlueMeshBean;

import java.util.ArrayList;

import unnamed.AddMeshRetryModel;
import unnamed.BaseAppActivity;
import unnamed.ToastUtils;

/**
 * Adds the mesh devices the scan found to the home's mesh (found, or created): a row each, Added, or Not added
 * (tap to try again); a device another home has is said to be bound there.
 */
public class MeshAddActivity extends BaseAppActivity implements Handler.Callback {
    private static final String EXTRA_DEVICES = "key_device_json";
    private final SafeHandler handler = new SafeHandler(this);
    private AddMeshRetryModel model;
    private BlueMeshBean mesh;
    private LinearLayout rows;

    public static Intent intent(Activity activity, String devicesJson) {
        return new Intent(activity, MeshAddActivity.class).putExtra(EXTRA_DEVICES, devicesJson);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_activity_mesh_add);
        rows = findViewById(R.id.config_mesh_devices);
        findViewById(R.id.config_mesh_done).setOnClickListener(v -> finish());
        ArrayList<SearchDeviceBean> devices = new ArrayList<>();
        // The extra is an array whose items are themselves JSON strings, so each item is parsed
        // twice.
        for (String json : JSON.parseArray(getIntent().getStringExtra(EXTRA_DEVICES), String.class)) {
            SearchDeviceBean device = JSON.parseObject(json, SearchDeviceBean.class);
            devices.add(device);
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.config_item_found, rows, false);
            row.setTag(device.getMacAdress());
            row.setText(getString(R.string.config_binding, device.getMacAdress()));
            rows.addView(row);
        }
        model = new AddMeshRetryModel(this, handler, devices);
        model.findOrCreateMesh(getString(R.string.config_mesh_name));
    }

    @Override
    public boolean handleMessage(Message msg) {
        Result result = (Result) msg.obj;
        switch (msg.what) {
            case 17:
                // Code 17 carries the BlueMeshBean. It is kept in mesh so later retries reuse it,
                // and the devices are added to it.
                mesh = (BlueMeshBean) result.getObj();
                model.addMeshDevice(mesh);
                return true;
            case 19:
                // Splits the obj string on "|" and takes the second part as the MAC, so "id|mac"
                // gives "mac".
                String mac = ((String) result.getObj()).split("\\|")[1];
                show(mac, getString(R.string.config_device_added, mac), null);
                return true;
            case 20:
                final SearchDeviceBean device = model.findSearchDeviceByMac((String) result.getObj());
                // Adds the bound-elsewhere text only when the model reports that another home has
                // the device. Tapping the row then retries with the mesh kept from code 17.
                String why = model.isAlreadyBound(device) ? getString(R.string.config_mesh_bound_elsewhere) : "";
                show(device.getMacAdress(), getString(R.string.config_bind_failed, device.getMacAdress() + why),
                        v -> model.retryAddMeshDevice(device, mesh));
                return true;
            case 22:
                findViewById(R.id.config_mesh_progress).setVisibility(View.GONE);
                return true;
            case 18:
            case 23:
                // Ends the progress like code 22, and also toasts the Result's error.
                findViewById(R.id.config_mesh_progress).setVisibility(View.GONE);
                ToastUtils.showToast(this, result.getError());
                return true;
            default:
                return false;
        }
    }

    private void show(String mac, String text, View.OnClickListener retry) {
        TextView row = rows.findViewWithTag(mac);
        row.setText(text);
        // Passing null removes a retry listener left from an earlier failure, so an added row no
        // longer retries.
        row.setOnClickListener(retry);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.onDestroy();
        handler.destroy();
    }
}
