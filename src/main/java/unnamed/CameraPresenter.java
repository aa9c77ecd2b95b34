/*
 * Presenter that holds an IPanelModel and forwards pause and resume to it; onDestroy only calls
 * the superclass and does not destroy the model.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.camera.base.model.IPanelModel;

public class CameraPresenter extends BasePresenter {
    private IPanelModel model;

    public CameraPresenter(Context context, IPanelModel model) {
        super(context);
        this.model = model;
    }

    public void pauseModel() {
        model.onPause();
    }

    public void resumeModel() {
        model.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
