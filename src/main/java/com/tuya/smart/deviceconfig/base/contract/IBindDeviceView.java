package com.tuya.smart.deviceconfig.base.contract;

/**
 * A page that shows one device being bound: binding starts, it succeeded, binding stopped.
 */
public interface IBindDeviceView {
    void showBinding(String uuid);

    void showBindSuccess();

    /**
     * Called on success before showBindSuccess.
     */
    void hideProgress();
}
