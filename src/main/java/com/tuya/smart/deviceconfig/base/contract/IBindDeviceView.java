package com.tuya.smart.deviceconfig.base.contract;

/**
 * A page that shows one device being bound: b(uuid) binding starts, c() it succeeded, d() binding stopped.
 */
public interface IBindDeviceView {
    void b(String uuid);

    void c();

    void d();
}
