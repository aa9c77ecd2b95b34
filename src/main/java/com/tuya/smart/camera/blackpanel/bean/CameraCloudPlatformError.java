/*
 * Holds an error code and a message. The memory-point screen shows only the message in its status
 * line.
 */
package com.tuya.smart.camera.blackpanel.bean;

public class CameraCloudPlatformError {
    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
