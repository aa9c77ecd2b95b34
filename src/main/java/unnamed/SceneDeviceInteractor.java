package unnamed;

import com.tuya.smart.scene.main.interactor.SmartCreatInteractor;

/**
 * Whether another automation (a()) or manual scene (b()) would pass the home's limit.
 */
public class SceneDeviceInteractor implements SmartCreatInteractor {
    private final SceneDeviceHelper helper;

    public SceneDeviceInteractor(SceneDeviceHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean a() {
        return helper.isLimitReached(false);
    }

    @Override
    public boolean b() {
        return helper.isLimitReached(true);
    }
}
