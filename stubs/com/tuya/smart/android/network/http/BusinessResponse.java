// Stand-in for the maker's network library (can't be had here): the cloud's answer to one API call.
package com.tuya.smart.android.network.http;

public class BusinessResponse {
    private boolean success;
    private String result;
    private String errorCode;
    private String errorMsg;
    private String apiName;
    private long t;

    public static BusinessResponse ok(String apiName, String result) {
        BusinessResponse response = new BusinessResponse();
        response.success = true;
        response.apiName = apiName;
        response.result = result;
        // In this stub t is the phone's clock when the response is built, while the network
        // library takes t from the time stamp the cloud's answer carries.
        response.t = System.currentTimeMillis();
        return response;
    }

    public static BusinessResponse error(String apiName, String errorCode, String errorMsg) {
        BusinessResponse response = new BusinessResponse();
        response.apiName = apiName;
        response.errorCode = errorCode;
        response.errorMsg = errorMsg;
        response.t = System.currentTimeMillis();
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getApiName() {
        return apiName;
    }

    public long getT() {
        return t;
    }
}
