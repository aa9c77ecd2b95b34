package com.tuya.smart.camera.base.intercept;

/**
 * Decides whether a panel click may go on.
 */
public interface IPanelActionIntercept {
    void interceptClick(String click, InterceptCallback interceptCallback);
}
