package com.tuya.smart.ipc.messagecenter.bean;

/**
 * A kind of camera message (its code) and how it is described.
 */
public class CameraMessageClassifyBean {
    private String msgCode;
    private String describe;

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
