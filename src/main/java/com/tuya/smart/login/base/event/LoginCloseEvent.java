package com.tuya.smart.login.base.event;

import unnamed.LoginFinishEvent;

/**
 * A login screen that closes when the login is done (subscriber on the SDK's event bus).
 */
public interface LoginCloseEvent {
    void onEvent(LoginFinishEvent event);
}
