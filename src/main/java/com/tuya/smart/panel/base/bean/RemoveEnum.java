package com.tuya.smart.panel.base.bean;

/**
 * What removing a device from its panel does.
 */
public enum RemoveEnum {
    REMOVE, REMOVE_AND_RESET
}
