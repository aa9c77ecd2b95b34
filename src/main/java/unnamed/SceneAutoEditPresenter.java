package unnamed;

import android.app.Activity;

import com.tuya.smart.scene.edit.view.ISceneEditView;

/**
 * The editor opened from a device ("isAutoType"): it creates a scene with the device's DP task or condition.
 */
public class SceneAutoEditPresenter extends SceneLinkagePresenter {

    public SceneAutoEditPresenter(Activity activity, ISceneEditView view) {
        super(activity, view);
    }

    @Override
    public boolean isEditMode() {
        return false;
    }
}
