// Stand-in for the maker's network library (can't be had here): a plain success/failure answer.
package com.tuya.smart.android.network.bean;

public class ResultBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
