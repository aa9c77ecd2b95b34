package com.tuya.smart.scene.main.interactor;

/**
 * Whether a new automation (isAutomationLimitReached()) or manual scene (isManualSceneLimitReached()) would pass the home's limit.
 */
public interface SmartCreatInteractor {
    boolean isAutomationLimitReached();

    /**
     * Manual scenes and automations each have their own limit.
     */
    boolean isManualSceneLimitReached();
}
