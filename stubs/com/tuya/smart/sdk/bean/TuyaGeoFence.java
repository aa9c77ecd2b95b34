// Stand-in for the maker's SDK bean (can't be had here): a geofence of the user's scenes.
package com.tuya.smart.sdk.bean;

public class TuyaGeoFence {
    private String fenceId;
    private String extraInfo;
    private String expr;

    public String getFenceId() {
        return fenceId;
    }

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExpr() {
        return expr;
    }

    public void setExpr(String expr) {
        this.expr = expr;
    }
}
