/*
 * Shows the current home's cameras (category code "sp") in a RecyclerView grid driven by
 * CameraMultiPageAdapter and turns the adapter's gestures into cell updates. The activity keeps
 * three pieces of state: the focused index, the talking index and whether recording runs. Each
 * change reaches the adapter as a string payload through notifyItemChanged, so only the affected
 * cell rebinds. The camera the panel was opened for starts focused. The grid has two columns, or
 * one when the adapter's layout mode is 2.
 */
package com.tuya.smart.ipc.camera.multipanel.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.R;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.ipc.camera.multipanel.adapter.CameraMultiPageAdapter;
import com.tuya.smart.ipc.camera.multipanel.bean.MutilCamera;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppServices;
import unnamed.MqttDeviceManager;
import unnamed.PanelInfoUtils;

/**
 * The cameras of the current home in one grid (four at a time, or one): a tap moves the focus, a double tap switches
 * the layout, a long press talks to the camera; the focused camera can be recorded.
 */
public class CameraMultiPanelActivity extends AppCompatActivity implements CameraMultiPageAdapter.OnCameraMultiPageGestureListener {
    public static final String CATEGORY_CAMERA = "sp";
    private final List<MutilCamera> cameras = new ArrayList<>();
    private CameraMultiPageAdapter adapter;
    private GridLayoutManager grid;
    /**
     * Index in cameras of the single focused camera. It stays 0 when the opened device is not
     * among the cameras.
     */
    private int focused;
    /**
     * Index of the camera in talk mode, or -1 when no camera talks.
     */
    private int talking = -1;
    private boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.camera_multi_activity);
        AbsFamilyService family = AppServices.getService(AbsFamilyService.class.getName());
        String opened = PanelInfoUtils.getDeviceId(this);
        for (DeviceBean device : TuyaHomeSdk.getDataInstance().getHomeDeviceList(family.getCurrentHomeId())) {
            if (CATEGORY_CAMERA.equals(device.getCategoryCode())) {
                // The device id from the panel's launch data decides the first focus. Its index is
                // taken before the add, so the third matching camera gives 2.
                if (device.getDevId().equals(opened)) {
                    focused = cameras.size();
                }
                cameras.add(new MutilCamera(device.getDevId()));
            }
        }
        // Guarded because get(focused) on an empty list would throw.
        if (!cameras.isEmpty()) {
            cameras.get(focused).setFocused(true);
        }
        adapter = new CameraMultiPageAdapter(cameras, this);
        adapter.setGestureListener(this);
        // Two columns give the four-at-a-time layout; onItemDoubleTap switches between two columns
        // and one.
        grid = new GridLayoutManager(this, 2);
        RecyclerView recycler = findViewById(R.id.camera_multi_grid);
        recycler.setLayoutManager(grid);
        recycler.setAdapter(adapter);
        // The layout button reuses the double-tap path with the focused index, so after the switch
        // the grid scrolls to the focused camera.
        findViewById(R.id.camera_multi_layout).setOnClickListener(v -> onItemDoubleTap(focused, focused));
        findViewById(R.id.camera_multi_record).setOnClickListener(v -> {
            // Recording only flips this flag and sends the matching payload to the focused cell.
            // The same flag drives isInteractive.
            recording = !recording;
            adapter.notifyItemChanged(focused, recording ? "startRecord" : "stopRecord");
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < cameras.size(); i++) {
            // Every cell is asked to refresh its sleep status whenever the screen comes back.
            adapter.notifyItemChanged(i, "sleepStatus");
        }
    }

    @Override
    public void onItemSingleTap(int position, int actualPosition) {
        // A tap on the camera that already has focus changes nothing.
        if (position == focused) {
            return;
        }
        // The old focus is cleared before the new one is set, so exactly one camera stays focused.
        cameras.get(focused).setFocused(false);
        adapter.notifyItemChanged(focused, "unfocused");
        focused = position;
        cameras.get(focused).setFocused(true);
        adapter.notifyItemChanged(focused, "focused");
        // The device's sleep setting decides the newly focused cell's payload: it shows sleep
        // mode, or it fetches its data.
        boolean asleep = new MqttDeviceManager(cameras.get(focused).getDevId(), this).isSleepEnabled();
        adapter.notifyItemChanged(focused, asleep ? "enableSleep" : "fetchData");
    }

    @Override
    public void onItemDoubleTap(int position, int actualPosition) {
        adapter.toggleLayoutMode();
        // Layout mode 2 means one camera per row; any other mode uses two columns.
        grid.setSpanCount(adapter.getLayoutMode() == 2 ? 1 : 2);
        // Every cell rebinds, because all of their sizes change with the column count.
        adapter.notifyDataSetChanged();
        grid.scrollToPosition(position);
    }

    @Override
    public void onItemLongPress(int position, int actualPosition) {
        // The wave on the talking camera is cleared first, so at most one camera shows it.
        if (talking >= 0) {
            adapter.notifyItemChanged(talking, "clearWaveAnimation");
        }
        // A long press on the talking camera ends talk; a long press on any other camera moves
        // talk there.
        if (talking == position) {
            talking = -1;
        } else {
            talking = position;
            adapter.notifyItemChanged(position, "showMonidicator");
            // The wave payload is posted to run after the indicator payload, not in the same pass.
            getWindow().getDecorView().post(() -> adapter.notifyItemChanged(position, "showWaveAnimation"));
        }
    }

    /** No gestures while the focused camera records. */
    @Override
    public boolean isInteractive() {
        return !recording;
    }
}
