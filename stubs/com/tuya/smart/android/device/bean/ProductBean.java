// Stand-in for the maker's device SDK (can't be had here): a device's product and its panel UI.
package com.tuya.smart.android.device.bean;

import java.io.Serializable;

public class ProductBean implements Serializable {
    public String productId;
    public boolean bluetooth;
    private UiInfo uiInfo = new UiInfo();

    public UiInfo getUiInfo() {
        return uiInfo;
    }

    public void setUiInfo(UiInfo uiInfo) {
        this.uiInfo = uiInfo;
    }

    public static class UiInfo implements Serializable {
        private String ui;

        public String getUi() {
            return ui;
        }

        public void setUi(String ui) {
            this.ui = ui;
        }
    }
}
