// Stand-in for the maker's home SDK bean (can't be had here): a condition of an automation
// (entityType 1 device, 3 weather/sun, 6 timer, 10 geofence, 99 manual; expr is the rule).
package com.tuya.smart.home.sdk.bean.scene;

import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.Serializable;
import java.util.List;

public class SceneCondition implements Serializable {
    private int entityType;
    private String entityId;
    private String entitySubIds;
    private String exprDisplay;
    private List<Object> expr;

    /** A condition on a DP of the device (entityType 1). */
    public static SceneCondition createDevCondition(DeviceBean device, String dpId, Rule rule) {
        SceneCondition condition = new SceneCondition();
        condition.setEntityType(1);
        condition.setEntityId(device.getDevId());
        condition.setEntitySubIds(dpId);
        condition.setExpr(rule == null ? null : rule.getExpr());
        return condition;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntitySubIds() {
        return entitySubIds;
    }

    public void setEntitySubIds(String entitySubIds) {
        this.entitySubIds = entitySubIds;
    }

    public String getExprDisplay() {
        return exprDisplay;
    }

    public void setExprDisplay(String exprDisplay) {
        this.exprDisplay = exprDisplay;
    }

    public List<Object> getExpr() {
        return expr;
    }

    public void setExpr(List<Object> expr) {
        this.expr = expr;
    }
}
