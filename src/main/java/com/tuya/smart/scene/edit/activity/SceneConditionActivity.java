/*
 * Builds one list of labelled choices from EXTRA_TYPE and writes the tapped one into the scene
 * held by SceneDataManager, then closes. In precondition mode only labels are built; a tap stores
 * a timeCheck precondition and posts SceneEffectiveUpdateEvent. In the other modes each label has
 * a matching SceneCondition. A tap checks it against the scene's other conditions, replaces the
 * condition at "position" or appends it, and notifies SceneStateManager. When the check fails, a
 * toast is shown and nothing changes.
 */
package com.tuya.smart.scene.edit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.BoolRule;
import com.tuya.smart.scene.R;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CurrentHomeHelper;
import unnamed.SceneConditionUtils;
import unnamed.SceneDataManager;
import unnamed.SceneEffectiveUpdateEvent;
import unnamed.SceneStateManager;
import unnamed.ToastUtils;

/**
 * Chooses a condition of the edited automation (added, or put at "position"): a time (type 6), a device's DP
 * (1), sunrise or sunset (3), arriving or leaving (10). Only one time or sun condition is allowed. Or when the
 * scene may run (its precondition: all day, daytime, night).
 */
public class SceneConditionActivity extends Activity {
    public static final String EXTRA_TYPE = "extra_condition_type";
    /** Not a condition: when the scene may run (its precondition). */
    public static final int TYPE_PRECONDITION = -1;
    /**
     * labels and choices are parallel by index, and a tapped position indexes both. In
     * precondition mode choices stays empty and only labels is read.
     */
    private final List<String> labels = new ArrayList<>();
    private final List<SceneCondition> choices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra the type is 6, so the time list is shown.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 6);
        if (type == TYPE_PRECONDITION) {
            // Each period name is both the label shown and the value stored in the precondition.
            for (String period : Arrays.asList("allDay", "daytime", "night")) {
                labels.add(period);
            }
        } else if (type == 1) {
            for (DeviceBean device : TuyaHomeSdk.getDataInstance().getHomeDeviceList(CurrentHomeHelper.getCurrentHomeId())) {
                // Two choices per device, on first. For example, a device named Lamp gives "Lamp:
                // on" and then "Lamp: off".
                for (boolean on : new boolean[]{true, false}) {
                    SceneCondition condition = SceneCondition.createDevCondition(device, "1", BoolRule.newInstance("dp1", on));
                    choice(device.getName() + ": " + (on ? "on" : "off"), condition, on ? "on" : "off");
                }
            }
        } else {
            // Type 3 gets sun events and type 10 gets arrive or leave. Any other type, including 6
            // and unknown values, gets the four fixed times.
            List<String> values = type == 3 ? Arrays.asList("sunrise", "sunset") : type == 10 ? Arrays.asList("arrive", "leave")
                    : Arrays.asList("07:00", "12:00", "18:00", "22:00");
            for (String value : values) {
                SceneCondition condition = new SceneCondition();
                condition.setEntityType(type);
                condition.setEntitySubIds(type == 3 ? "sunsetrise" : type == 10 ? "geofence" : "timer");
                // The expression is a list holding one triple. For example, type 6 with value
                // 07:00 gets sub id "timer" and the expression [["$timer", "==", "07:00"]].
                condition.setExpr(new ArrayList<Object>(Arrays.asList(Arrays.asList("$" + condition.getEntitySubIds(), "==", value))));
                choice(value, condition, value);
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (type == TYPE_PRECONDITION) {
                choosePeriod(labels.get(position));
            } else {
                choose(choices.get(position));
            }
        });
        setContentView(list);
    }

    private void choosePeriod(String period) {
        Map<String, Object> precondition = new HashMap<>();
        precondition.put("condType", "timeCheck");
        precondition.put("expr", Collections.singletonMap("timeInterval", period));
        // Replaces the scene's whole precondition list with a one-item mutable list, so earlier
        // periods are dropped.
        SceneDataManager.getInstance().getEditingScene().setPreConditions(new ArrayList<Object>(Collections.singletonList(precondition)));
        TuyaSdk.getEventBus().post(new SceneEffectiveUpdateEvent());
        finish();
    }

    private void choice(String label, SceneCondition condition, String display) {
        // The display text stored on the condition is the value alone ("on", "sunset", "07:00"),
        // not the full label.
        condition.setExprDisplay(display);
        labels.add(label);
        choices.add(condition);
    }

    private void choose(SceneCondition condition) {
        List<SceneCondition> conditions = SceneDataManager.getInstance().getEditingScene().getConditions();
        // The default -1 means append, not replace.
        int position = getIntent().getIntExtra("position", -1);
        // A copy without the slot being replaced, so the old condition does not count against the
        // new one in the check and the real list stays untouched.
        List<SceneCondition> others = new ArrayList<>(conditions);
        if (position >= 0 && position < others.size()) {
            others.remove(position);
        }
        // On failure the toast is shown and the screen stays open, with the scene unchanged.
        if (!SceneConditionUtils.canAddConditionObject(others, condition)) {
            ToastUtils.show(this, R.string.scene_condition_one_time);
            return;
        }
        // The bounds are checked again against the real list. An out-of-range position such as 5
        // with two conditions falls through to addCondition.
        if (position >= 0 && position < conditions.size()) {
            conditions.set(position, condition);
        } else {
            SceneDataManager.getInstance().addCondition(null, condition, -1);
        }
        // Receives the requested position even when the condition was appended, so it can be -1 or
        // out of range.
        SceneStateManager.notifyConditionChanged(position);
        finish();
    }
}
