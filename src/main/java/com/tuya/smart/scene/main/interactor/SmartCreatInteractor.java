package com.tuya.smart.scene.main.interactor;

/**
 * Whether a new automation (a()) or manual scene (b()) would pass the home's limit.
 */
public interface SmartCreatInteractor {
    boolean a();

    boolean b();
}
