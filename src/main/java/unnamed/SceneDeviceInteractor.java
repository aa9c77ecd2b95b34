package unnamed;

import com.tuya.smart.scene.main.interactor.SmartCreatInteractor;

/**
 * Whether another automation (isAutomationLimitReached()) or manual scene (isManualSceneLimitReached()) would pass the home's limit.
 */
public class SceneDeviceInteractor implements SmartCreatInteractor {
    private final SceneDeviceHelper helper;

    public SceneDeviceInteractor(SceneDeviceHelper helper) {
        this.helper = helper;
    }

    /**
     * false checks automations. isManualSceneLimitReached passes true for manual scenes.
     */
    @Override
    public boolean isAutomationLimitReached() {
        return helper.isLimitReached(false);
    }

    @Override
    public boolean isManualSceneLimitReached() {
        return helper.isLimitReached(true);
    }
}
