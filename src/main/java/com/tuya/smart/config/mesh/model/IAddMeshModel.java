package com.tuya.smart.config.mesh.model;

/**
 * The model of adding devices to the home's BLE mesh.
 */
public interface IAddMeshModel {
}
