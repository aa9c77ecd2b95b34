/*
 * Holds an error code and an error message as plain strings. Both stay null until set, and nothing
 * here checks or formats them.
 */
package com.tuya.smart.activator.core.api.bean;

/**
 * Why activating a device failed.
 */
public class TyDeviceActiveErrorBean {
    private String errCode;
    private String errMsg;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
