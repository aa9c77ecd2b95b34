// Stand-in for the maker's device SDK plug-in (can't be had here; its services talk to devices and the
// cloud's push channel): keeps which of its services run.
package com.tuya.smart.interior.api;

public class TuyaDevicePlugin implements ITuyaDevicePlugin, ITuyaSmartDevice {
    private volatile boolean serverService;
    private volatile boolean hardwareService;

    @Override
    public ITuyaSmartDevice getTuyaSmartDeviceInstance() {
        return this;
    }

    @Override
    public void startServerService() {
        serverService = true;
    }

    @Override
    public void startHardwareService() {
        hardwareService = true;
    }

    @Override
    public void onDestroy() {
        serverService = false;
        hardwareService = false;
    }

    public boolean isRunning() {
        return serverService && hardwareService;
    }
}
