package unnamed;

import android.content.Context;

import com.tuya.smart.scenewidget.iview.SceneContract;
import com.tuya.smart.scenewidget.presenter.ScenePresenter;

/**
 * Joins the scene widget's view to its presenter.
 */
public class WidgetEventRegistrar {

    /**
     * Each construction gives the view a new presenter built around that same view.
     */
    public WidgetEventRegistrar(Context context, SceneContract.View view) {
        view.setPresenter(new ScenePresenter(view));
    }
}
