// Stand-in for the maker's BLE SDK (can't be had here): what a connect task is given about its device.
package com.tuya.sdk.ble.core.controller.bean;

import java.util.Map;

public class ControllerBean {
    public boolean directly;
    public boolean isForce;
    public String address;
    public int deviceType;
    public String loginKey;
    public String devId;
    public String uuid;
    public String productId;
    public String devName;
    public boolean isBind;
    public boolean isShare;
    public Map<String, Object> params;

    public static class Builder {
        private final ControllerBean bean = new ControllerBean();

        public Builder directly(boolean directly) {
            bean.directly = directly;
            return this;
        }

        public Builder isForce(boolean isForce) {
            bean.isForce = isForce;
            return this;
        }

        public Builder address(String address) {
            bean.address = address;
            return this;
        }

        public Builder deviceType(int deviceType) {
            bean.deviceType = deviceType;
            return this;
        }

        public Builder loginKey(String loginKey) {
            bean.loginKey = loginKey;
            return this;
        }

        public Builder devId(String devId) {
            bean.devId = devId;
            return this;
        }

        public Builder uuid(String uuid) {
            bean.uuid = uuid;
            return this;
        }

        public Builder productId(String productId) {
            bean.productId = productId;
            return this;
        }

        public Builder devName(String devName) {
            bean.devName = devName;
            return this;
        }

        public Builder isBind(boolean isBind) {
            bean.isBind = isBind;
            return this;
        }

        public Builder isShare(boolean isShare) {
            bean.isShare = isShare;
            return this;
        }

        public Builder params(Map<String, Object> params) {
            bean.params = params;
            return this;
        }

        public ControllerBean build() {
            return bean;
        }
    }
}
