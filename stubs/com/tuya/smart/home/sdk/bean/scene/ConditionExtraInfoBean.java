// Stand-in for the maker's home SDK bean (can't be had here): a scene condition's extra info (a geofence's centre and radius).
package com.tuya.smart.home.sdk.bean.scene;

import java.util.Map;

public class ConditionExtraInfoBean {
    private Map<String, Double> center;
    private int radius;

    public Map<String, Double> getCenter() {
        return center;
    }

    public void setCenter(Map<String, Double> center) {
        this.center = center;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
