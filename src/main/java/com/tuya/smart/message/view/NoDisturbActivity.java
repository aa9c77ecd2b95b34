/*
 * Drives the no-disturb settings through NoDisturbBusiness, wrapping every call in answer() so
 * that a failure shows the cloud's error and a success runs a small action. On create, it reads
 * the switch state, joins the ids of the no-disturb devices into one string, and lists the
 * periods. editingId decides whether a save updates a tapped period or adds a new one. Each
 * successful save or removal reloads the list, which resets the screen to adding.
 */
package com.tuya.smart.message.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.message.R;
import com.tuya.smart.message.base.bean.nodisturb.DeviceAlarmNotDisturbVO;
import com.tuya.smart.message.base.bean.nodisturb.NodisturbDevicesBean;

import java.util.ArrayList;

import unnamed.NoDisturbBusiness;
import unnamed.ToastUtils;

/**
 * The devices' alarm no-disturb: the switch, and the periods (every day, for all the user's devices): add one,
 * tap one to change it, or remove it.
 */
public class NoDisturbActivity extends AppCompatActivity {
    /**
     * One flag per weekday, all set, sent with every add and every update.
     */
    private static final String EVERY_DAY = "1111111";
    private final NoDisturbBusiness business = new NoDisturbBusiness();
    /**
     * Comma-joined device ids. The value stays empty until the device list answers, and any save
     * made before then sends it as it is.
     */
    private String devIds = "";
    /**
     * 0 means the next save adds a period; any other value is the id of the period to update.
     */
    private long editingId;

    /** Runs the action with the cloud's answer, or shows the cloud's error. */
    private <T> Business.ResultListener<T> answer(final Answer<T> action) {
        return new Business.ResultListener<T>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, T result, String apiName) {
                // On failure the action does not run, so a failed save does not reload the list
                // and editingId keeps its value.
                ToastUtils.showToast(NoDisturbActivity.this, bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, T result, String apiName) {
                action.on(result);
            }
        };
    }

    private interface Answer<T> {
        void on(T result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_no_disturb);
        final CompoundButton enabled = findViewById(R.id.no_disturb_switch);
        business.queryNoDisturbStatus(answer(on -> {
            enabled.setChecked(on);
            // The listener is attached only after the stored state is applied, so setChecked does
            // not send that state back. Until the status answers, toggling the switch calls
            // nothing.
            enabled.setOnCheckedChangeListener((button, checked) -> business.setNoDisturbEnabled(checked, answer(done -> {
            })));
        }));
        business.listNoDisturbDevices(answer(devices -> {
            StringBuilder ids = new StringBuilder();
            for (NodisturbDevicesBean device : devices) {
                // Commas go only between ids, so devices A and B give "A,B".
                ids.append(ids.length() > 0 ? "," : "").append(device.getDevId());
            }
            devIds = ids.toString();
        }));
        findViewById(R.id.no_disturb_save_btn).setOnClickListener(v -> save());
        loadPeriods();
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void save() {
        String start = text(R.id.no_disturb_start_et);
        String end = text(R.id.no_disturb_end_et);
        // For example, after the user taps period 12, editingId is 12 and this branch updates that
        // period; the reload then sets editingId back to 0.
        if (editingId != 0) {
            business.updateNoDisturb(editingId, start, end, devIds, EVERY_DAY, answer(done -> loadPeriods()));
        } else {
            business.addNoDisturb(start, end, devIds, EVERY_DAY, answer(id -> loadPeriods()));
        }
    }

    private void loadPeriods() {
        editingId = 0;
        business.listNoDisturb(answer(this::showPeriods));
    }

    private void showPeriods(ArrayList<DeviceAlarmNotDisturbVO> periods) {
        LinearLayout list = findViewById(R.id.no_disturb_list);
        list.removeAllViews();
        for (final DeviceAlarmNotDisturbVO period : periods) {
            View row = LayoutInflater.from(this).inflate(R.layout.message_item_no_disturb, list, false);
            ((TextView) row.findViewById(R.id.no_disturb_period_tv)).setText(period.getStartTime() + " - " + period.getEndTime());
            row.setOnClickListener(v -> {
                editingId = period.getId();
                ((EditText) findViewById(R.id.no_disturb_start_et)).setText(period.getStartTime());
                ((EditText) findViewById(R.id.no_disturb_end_et)).setText(period.getEndTime());
            });
            row.findViewById(R.id.no_disturb_remove_btn).setOnClickListener(v -> business.removeNoDisturb(period.getId(), answer(done -> loadPeriods())));
            list.addView(row);
        }
    }

    @Override
    protected void onDestroy() {
        business.onDestroy();
        super.onDestroy();
    }
}
