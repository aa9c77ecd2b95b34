/*
 * Builds an ApCameraModel for the device id from the panel info and closes at once when the model
 * has no device. Otherwise it shows the name and online state. The activity lifecycle drives the
 * model. The model's events arrive through the handler built on this activity as Handler.Callback,
 * and handleMessage turns them into label updates.
 */
package com.tuya.smart.ipc.ap.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tuya.smart.R;
import com.tuya.smart.android.common.utils.SafeHandler;

import unnamed.PanelInfoUtils;
import unnamed.StationCameraModel;

/**
 * The panel of a camera reached over its own access point (route "camera_ap_panel"): the camera and its link state,
 * kept up to date from the device's events.
 */
public class CameraAPActivity extends AppCompatActivity implements Handler.Callback {
    private StationCameraModel model;
    private TextView name;
    private TextView status;

    /** The AP camera's model: no cloud P2P session, the phone is on the camera's own network. */
    static class ApCameraModel extends StationCameraModel {
        ApCameraModel(Context context, String devId, SafeHandler handler) {
            super(context, devId, handler);
        }

        @Override
        public boolean isInitCamera() {
            // Ready means only that device data was found for the id.
            return deviceBean != null;
        }

        @Override
        public boolean isConnect() {
            // Reports a link only while the device is online and the model's paused flag is clear.
            return inOnline() && !paused;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_list_activity);
        model = new ApCameraModel(this, PanelInfoUtils.getDeviceId(this), new SafeHandler(this));
        // There is nothing to show without device data, so the screen closes before any view is
        // bound.
        if (!model.isInitCamera()) {
            finish();
            return;
        }
        name = findViewById(R.id.camera_list_title);
        status = findViewById(R.id.camera_list_status);
        name.setText(model.getDeviceName());
        status.setText(model.inOnline() ? R.string.camera_online : R.string.camera_offline);
    }

    @Override
    protected void onResume() {
        super.onResume();
        model.onResume();
    }

    @Override
    protected void onPause() {
        model.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        model.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2070:
                // Re-reads the name and online state from the model, as onCreate does.
                name.setText(model.getDeviceName());
                status.setText(model.inOnline() ? R.string.camera_online : R.string.camera_offline);
                break;
            case 2095:
                // The payload is a Boolean. Only TRUE shows connected; anything else, null
                // included, shows the network lost.
                status.setText(Boolean.TRUE.equals(msg.obj) ? R.string.camera_connected : R.string.camera_network_lost);
                break;
            case 2097:
                // Only TRUE shows online; anything else shows offline.
                status.setText(Boolean.TRUE.equals(msg.obj) ? R.string.camera_online : R.string.camera_offline);
                break;
            default:
                break;
        }
        // Every message counts as handled, known or not.
        return true;
    }
}
