package com.tuya.sdk.bluetooth;

/**
 * Huawei and Honor phones keep fewer BLE links, except these models, which keep the usual four.
 */
public class LimitedModels {
    public static final String[] MODELS = {"P40", "P50", "MATE 40", "MATE 50", "NOVA 9"};
}
