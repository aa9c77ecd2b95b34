/*
 * Lays out the scene editor, picks a presenter from the launch intent and lets that presenter
 * drive the screen through the ISceneEditView callbacks. The scene being edited is the current
 * scene in SceneCacheManager. The automation flag, taken from EXTRA_AUTOMATION or from the cached
 * scene's isManual(), shows either the condition and precondition controls or the show-on-home
 * switch. Clicks become presenter calls. The presenter answers with showTasks, showConditions,
 * toasts or a finish.
 */
package com.tuya.smart.scene.edit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.R;
import com.tuya.smart.scene.edit.view.ISceneEditView;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

import unnamed.SceneAutoEditPresenter;
import unnamed.SceneCacheManager;
import unnamed.SceneLinkagePresenter;
import unnamed.ToastUtils;

/**
 * The scene editor: the scene's name, its conditions and precondition (an automation's) and actions, whether a manual
 * scene shows on the home page, save and delete.
 */
public class ManualAddActivity extends Activity implements ISceneEditView {
    public static final String EXTRA_AUTOMATION = "extra_is_automation";
    /**
     * The index of the tapped dialog item picks the condition type, so this order must match
     * R.array.scene_condition_types. For example, the second item sends type 1.
     */
    private static final int[] CONDITION_TYPES = {6, 1, 3, 10};
    /**
     * Indexed the same way against R.array.scene_action_types; for example, the third item
     * dispatches "ruleTrigger".
     */
    private static final String[] ACTIONS = {"dpIssue", "delay", "ruleTrigger", "ruleEnable", "appPushTrigger"};
    /**
     * Declared as SceneLinkagePresenter, so the SceneAutoEditPresenter chosen in onCreate must be
     * assignable to it.
     */
    private SceneLinkagePresenter presenter;
    private EditText nameView;
    private LinearLayout conditionsView;
    private LinearLayout actionsView;
    private Button deleteButton;
    private Switch showOnHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_edit);
        nameView = findViewById(R.id.scene_edit_name);
        conditionsView = findViewById(R.id.scene_edit_conditions);
        actionsView = findViewById(R.id.scene_edit_actions);
        deleteButton = findViewById(R.id.scene_edit_delete);
        showOnHome = findViewById(R.id.scene_edit_show_home);
        // Reads the cached current scene. A caller such as SceneEditServiceImpl or SceneApp must
        // have put a scene there before launch, or this call throws NullPointerException.
        boolean automation = getIntent().getBooleanExtra(EXTRA_AUTOMATION, false)
                || !SceneCacheManager.getInstance().getCurrentScene().isManual();
        findViewById(R.id.scene_edit_add_condition).setVisibility(automation ? View.VISIBLE : View.GONE);
        // The click lambdas use presenter, which is assigned only further down. This is fine
        // because clicks can arrive only after onCreate returns.
        findViewById(R.id.scene_edit_add_condition).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setItems(R.array.scene_condition_types, (d, which) -> presenter.selectConditionType(CONDITION_TYPES[which])).show());
        findViewById(R.id.scene_edit_add_action).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setItems(R.array.scene_action_types, (d, which) -> presenter.dispatchAction(ACTIONS[which])).show());
        findViewById(R.id.scene_edit_precondition).setVisibility(automation ? View.VISIBLE : View.GONE);
        findViewById(R.id.scene_edit_precondition).setOnClickListener(v -> presenter.openPrecondition());
        showOnHome.setVisibility(automation ? View.GONE : View.VISIBLE);
        // A checked switch sends 1 and an unchecked one sends 0, matching the value that
        // showHomeVisible treats as visible.
        showOnHome.setOnClickListener(v -> presenter.setDisplayMode(showOnHome.isChecked() ? 1 : 0));
        findViewById(R.id.scene_edit_save).setOnClickListener(v -> presenter.save());
        deleteButton.setOnClickListener(v -> presenter.delete());
        // Any "isAutoType" value other than the default -1 selects SceneAutoEditPresenter. This is
        // the same test SceneEditServiceImpl uses when it starts a new scene.
        presenter = getIntent().getIntExtra("isAutoType", -1) != -1
                ? new SceneAutoEditPresenter(this, this) : new SceneLinkagePresenter(this, this);
        // initScene must come first, because onSceneLoaded reads isEditMode and calls bindView.
        presenter.initScene();
        onSceneLoaded();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the superclass tears the activity down.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSceneLoaded() {
        String name = SceneCacheManager.getInstance().getCurrentScene().getName();
        // A null name leaves whatever text the layout gives the field.
        if (name != null) {
            nameView.setText(name);
        }
        // Delete is offered only when the presenter is editing an existing scene.
        deleteButton.setVisibility(presenter.isEditMode() ? View.VISIBLE : View.GONE);
        presenter.bindView();
    }

    @Override
    public void showTasks(List<SceneTask> tasks) {
        // The rows are rebuilt from scratch on each call. Each row keeps its own task and its
        // index as the position given to the editor.
        actionsView.removeAllViews();
        for (int i = 0; i < tasks.size(); i++) {
            final SceneTask task = tasks.get(i);
            final int position = i;
            addRow(actionsView, describe(task)).setOnClickListener(v -> presenter.openActionEditor(task, 0, position));
        }
    }

    @Override
    public void showConditions(List<SceneCondition> conditions) {
        // Rebuilt the same way as the actions; the index becomes the position passed to
        // openConditionEditor.
        conditionsView.removeAllViews();
        for (int i = 0; i < conditions.size(); i++) {
            final SceneCondition condition = conditions.get(i);
            final int position = i;
            addRow(conditionsView, describe(condition)).setOnClickListener(v -> presenter.openConditionEditor(condition, position));
        }
    }

    private TextView addRow(LinearLayout list, String text) {
        TextView row = new TextView(this);
        row.setText(text);
        list.addView(row);
        return row;
    }

    static String describe(SceneTask task) {
        // When the entity id is a known device, the row shows the device name and the values of
        // the executor property. For example, a device "Lamp" with property {"1": true} shows
        // "Lamp: [true]".
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
        if (device != null) {
            return device.getName() + ": " + task.getExecutorProperty().values();
        }
        // A delay shows its "seconds" property; for example, 30 gives "delay 30s".
        if ("delay".equals(task.getActionExecutor())) {
            return "delay " + task.getExecutorProperty().get("seconds") + "s";
        }
        // Any other action shows its executor, plus the entity id when there is one, for example
        // "ruleTrigger abc".
        return task.getActionExecutor() + (task.getEntityId() == null ? "" : " " + task.getEntityId());
    }

    static String describe(SceneCondition condition) {
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(condition.getEntityId());
        // When no device matches the entity id, the row shows the entity sub ids in front of the
        // expression text.
        return (device != null ? device.getName() : condition.getEntitySubIds()) + ": " + condition.getExprDisplay();
    }

    @Override
    public String getSceneName() {
        // Reads the field's current text, so a save uses whatever is typed at that moment.
        return nameView.getText().toString();
    }

    @Override
    public boolean isExistingScene() {
        // Returns false until presenter has been assigned in onCreate.
        return presenter != null && presenter.isEditMode();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(this, error);
    }

    @Override
    public void showSaveFailed(String error) {
        ToastUtils.show(this, error);
    }

    @Override
    public void showNameInvalid(boolean manual) {
        // Puts the error on the name field itself rather than showing a toast.
        nameView.setError(getString(R.string.scene_name_invalid));
    }

    @Override
    public void showDpValueOutOfRange(Map<String, Object> limit) {
        // Shows the limit map in its toString form, for example {min=0, max=100}.
        ToastUtils.show(this, String.valueOf(limit));
    }

    @Override
    public void showDpStateNotAllowed(Map<String, Object> limit) {
        ToastUtils.show(this, String.valueOf(limit));
    }

    @Override
    public void onAutomationSaved(String sceneId) {
        // Sets RESULT_OK before finishing, so the caller of startActivityForResult sees the save.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /** Whether the scene shows on the home page (1) or not. */
    @Override
    public void showHomeVisible(int visible) {
        // Any value other than 1 unchecks the switch.
        showOnHome.setChecked(visible == 1);
    }

    @Override public void showCover(String color, String icon, String background) {}
    @Override public void showSavingOnGateway() {}
    @Override public void showNewScene() {}
    @Override public void hideConditions() {}
    @Override public void disableNameEdit() {}
    @Override public void showLocalLinkage() {}
    @Override public void o() {}
    /** The scene's precondition changed: show it. */
    @Override
    public void showPrecondition() {
        ((Button) findViewById(R.id.scene_edit_precondition)).setText(String.valueOf(
                SceneCacheManager.getInstance().getCurrentScene().getPreConditions()));
    }
}
