package com.tuya.sdk.bluetooth;

/**
 * The connect task of each device type the scan names: 100 BLE V1, 101 BLE V1+, 200 BLE V2, 300 BLE+Wi-Fi V1,
 * 301 BLE+Wi-Fi V2, and the security protocols 401 (P1), 402 (P2) and 404 (P4), which fall back to the V1+ and V2
 * controllers when the cloud asks for demotion.
 */
public class ConnectTaskFactory {

    public static BleController create(int deviceType, boolean needDemotion) {
        // Demotion maps 401 to 101 and every other type from 400 up, 402 and 404 included, to 200.
        if (deviceType >= 400 && needDemotion) {
            deviceType = deviceType == 401 ? 101 : 200;
        }
        switch (deviceType) {
            case 100:
                return new BleControllerV1();
            case 101:
                return new BleControllerV1Plus();
            case 300:
                return new WifiV1Controller();
            case 301:
                return new WifiV2Controller();
            case 401:
            case 402:
            case 404:
                return new ActivatorConnectTask();
            // 200 and any type not listed get the V2 controller.
            default:
                return new BleControllerV2();
        }
    }
}
