package unnamed;

/**
 * How a device is activated.
 */
public enum ActiveMode {
    BLE_WIFI
}
