/*
 * Shows a camera's memory points as a column of check boxes, one per point, and sends deletions to
 * CloudPlatformPresenter. onCreate passes the activity to the presenter as its view and asks it
 * for the list. showMemoryPoints then rebuilds the rows, onRequestFinished clears the status line
 * and showError writes the message into it. The row views and the shown list are kept at the same
 * indexes, and the delete button depends on that.
 */
package com.tuya.smart.camera.blackpanel.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tuya.smart.R;
import com.tuya.smart.camera.blackpanel.bean.CameraCloudPlatformError;
import com.tuya.smart.camera.blackpanel.bean.MemoryPointData;
import com.tuya.smart.camera.blackpanel.view.ICameraCloudPlatformCollectionEditView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CloudPlatformPresenter;
import unnamed.PanelInfoUtils;

/**
 * A PTZ camera's memory points: check some and delete them, or long-press one to delete it from the cloud.
 */
public class CameraCloudPlatformCollectionEditActivity extends AppCompatActivity implements ICameraCloudPlatformCollectionEditView {
    private CloudPlatformPresenter presenter;
    private String devId;
    private TextView status;
    private LinearLayout list;
    /**
     * Row i of list displays shown.get(i), so the two must always be refilled together.
     */
    private final List<MemoryPointData> shown = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_list_activity);
        devId = PanelInfoUtils.getDeviceId(this);
        ((TextView) findViewById(R.id.camera_list_title)).setText(R.string.camera_points);
        status = findViewById(R.id.camera_list_status);
        list = findViewById(R.id.camera_list_items);
        presenter = new CloudPlatformPresenter(this, devId, this);
        Button delete = findViewById(R.id.camera_list_action);
        delete.setText(R.string.ipc_cloud_delete);
        delete.setVisibility(android.view.View.VISIBLE);
        // The button is enabled once, at creation, from isCloudAvailable(). Nothing later in this
        // class re-checks it.
        delete.setEnabled(presenter.isCloudAvailable());
        delete.setOnClickListener(v -> {
            List<MemoryPointData> checked = new ArrayList<>();
            // Walks the child rows and collects the points whose box is ticked. With three rows
            // and only the second ticked, just shown.get(1) is sent. If nothing is ticked,
            // deleteMemoryPoints still gets an empty list.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((CheckBox) list.getChildAt(i)).isChecked()) {
                    checked.add(shown.get(i));
                }
            }
            presenter.deleteMemoryPoints(checked);
        });
        status.setText(R.string.camera_connecting);
        presenter.refreshCollection();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestFinished() {
        status.setText("");
    }

    @Override
    public void showMemoryPoints(List<MemoryPointData> points) {
        // Refills shown before the rows are rebuilt so the index match holds.
        shown.clear();
        shown.addAll(points);
        list.removeAllViews();
        for (final MemoryPointData point : points) {
            CheckBox row = new CheckBox(this);
            row.setText(point.getName());
            row.setOnLongClickListener(v -> {
                // Deletes just this point with a delay of 0. Returning true consumes the long
                // press, so releasing it does not also toggle the box.
                presenter.startCloudDelete(point.getId(), devId, 0);
                return true;
            });
            list.addView(row);
        }
    }

    @Override
    public void showError(CameraCloudPlatformError error) {
        status.setText(error.getErrorMsg());
    }
}
