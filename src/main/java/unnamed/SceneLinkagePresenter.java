/*
 * Builds on SceneEditModel: bindView pushes the model's shown tasks, conditions and pinned flag to
 * the view, and save and delete forward to the model or to the base presenter.
 */
package unnamed;

import android.app.Activity;

import com.tuya.smart.scene.edit.model.IBaseSceneModel;
import com.tuya.smart.scene.edit.model.SceneEditModel;
import com.tuya.smart.scene.edit.view.ISceneEditView;

/**
 * The editor of a scene or automation of the home: shows it, saves it when valid, deletes it.
 */
public class SceneLinkagePresenter extends SceneEditPresenter {

    public SceneLinkagePresenter(Activity activity, ISceneEditView view) {
        super(activity, view);
    }

    @Override
    protected IBaseSceneModel createModel() {
        return new SceneEditModel(activity, mHandler);
    }

    @Override
    public boolean isEditMode() {
        // A scene that already has a cloud id exists and is being edited, while a new one has no
        // id yet.
        return model.getScene().getId() != null;
    }

    @Override
    public void bindView() {
        view.showTasks(model.getShownTasks());
        view.showConditions(model.getShownConditions());
        view.showHomeVisible(model.getScene().isTop() ? 1 : 0);
    }

    public void save() {
        // The typed name is copied into the model first, so validateScene checks the current text.
        // A scene that fails validation is not saved.
        model.setName(view.getSceneName());
        if (validateScene()) {
            saveScene();
        }
    }

    public void delete() {
        model.deleteScene();
    }
}
