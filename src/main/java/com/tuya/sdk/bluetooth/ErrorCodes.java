/*
 * Maps numeric BLE task codes to a constant-style name and a readable message by a linear search
 * of one fixed table. Each row is {code, name, message}. Unknown codes fall back to generated text
 * rather than null, so callers always get something to show. getCode just renders the number as a
 * string.
 */
package com.tuya.sdk.bluetooth;

/**
 * The codes a BLE task reports (its handler's message numbers), with their names and messages.
 */
public class ErrorCodes {
    /**
     * Rows are scanned top-down and the first match wins, so a repeated code would hide the later
     * row. Every code listed here appears once.
     */
    private static final Object[][] CODES = {
            {1, "CONNECT_RELEASE", "connection released"},
            {101, "CONFIG_DEVICE_ALREADY_BIND", "the device is bound already"},
            {103, "CONFIG_REGISTER_ERROR", "the cloud refused to register the device"},
            {105, "CONFIG_ACTIVE_FAIL", "the cloud refused to activate the device"},
            {107, "CONFIG_PAIR_FAIL", "the device refused to pair"},
            {110, "CONFIG_AUTH_KEY_ERROR", "no auth key from the cloud"},
            {111, "CONNECT_TIMEOUT", "connect timeout"},
            {112, "DEVICE_RESET", "the device was reset or unbound"},
            {113, "CONNECT_CANCEL", "connect cancelled"},
            {114, "CONFIG_ACTIVE_ERROR", "the device may not be activated by this account"},
            {115, "CONFIG_LOGIN_KEY_ERROR", "the device refused the login key"},
            {116, "CONFIG_DEVICE_INFO_ERROR", "no device info from the cloud"},
            {120, "CONFIG_DEVICE_NOT_FOUND", "the device was not found by the scan"},
            {121, "CONNECT_DATA_TIMEOUT", "the device did not answer"},
            {123, "CONFIG_DOUBLE_AUTH_ERROR", "the device's certificate was not accepted"},
            {200, "CONNECT_BLE_ERROR", "BLE connect failed"},
            {201, "CONNECT_DISCOVER_ERROR", "the device lacks the expected services"},
            {203, "CONNECT_NOTIFY_FAIL", "notify could not be enabled"},
            {206, "CONNECT_DIRECTLY_ERROR", "direct connect failed, scan for the device"},
            {207, "CONNECT_DIRECTLY_FAIL", "direct connect timed out"},
            {208, "CONNECT_BREAK", "the device disconnected"},
            {209, "CONNECT_CONFIG_RECONNECT", "the link broke during config"},
            {400, "WIFI_PARAM_ERROR", "ssid or token missing"},
            {402, "WIFI_INFO_SEND_ERROR", "the device refused the Wi-Fi info"},
            {406, "WIFI_TOKEN_EXPIRE", "the pairing token expired"},
            {409, "WIFI_CONFIG_AP_NOT_FOUND", "the device did not find the Wi-Fi"},
            {410, "WIFI_CONFIG_PASSWORD_ERROR", "wrong Wi-Fi password"},
            {411, "WIFI_CONFIG_DHCP_FAIL", "the router gave the device no address"},
            {412, "WIFI_CONFIG_CLOUD_FAIL", "the device could not reach the cloud"},
            {413, "WIFI_CONFIG_ACTIVE_FAIL", "the cloud refused the device"},
            {414, "WIFI_CONFIG_UNKNOWN", "Wi-Fi config failed"},
    };

    /**
     * No table lookup: any int, listed or not, becomes its decimal text, so 111 gives "111".
     */
    public static String getCode(int code) {
        return String.valueOf(code);
    }

    public static String getName(int code) {
        Object[] entry = find(code);
        // For example, 208 gives CONNECT_BREAK, while the unlisted 999 gives CODE_999.
        return entry == null ? "CODE_" + code : (String) entry[1];
    }

    public static String getMessage(int code) {
        Object[] entry = find(code);
        // For example, 410 gives "wrong Wi-Fi password", while 999 gives "error 999".
        return entry == null ? "error " + code : (String) entry[2];
    }

    private static Object[] find(int code) {
        for (Object[] entry : CODES) {
            // Every row's first element is an Integer, so the cast holds and unboxing compares by
            // value.
            if ((Integer) entry[0] == code) {
                return entry;
            }
        }
        return null;
    }
}
