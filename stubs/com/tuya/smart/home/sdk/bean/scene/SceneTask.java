// Stand-in for the maker's home SDK bean (can't be had here): an action of a scene (actionExecutor "dpIssue",
// "deviceGroupDpIssue", "delay", "ruleEnable", ...; executorProperty holds the DPs to publish).
package com.tuya.smart.home.sdk.bean.scene;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneTask implements Serializable {
    private String entityId;
    private String actionExecutor;
    private Map<String, Object> executorProperty = new HashMap<>();
    private Map<String, Object> extraProperty = new HashMap<>();
    private Map<String, List<String>> actionDisplayNew;
    private boolean devDelMark;
    private String uiid;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getActionExecutor() {
        return actionExecutor;
    }

    public void setActionExecutor(String actionExecutor) {
        this.actionExecutor = actionExecutor;
    }

    public Map<String, Object> getExecutorProperty() {
        return executorProperty;
    }

    public void setExecutorProperty(Map<String, Object> executorProperty) {
        this.executorProperty = executorProperty;
    }

    public Map<String, Object> getExtraProperty() {
        return extraProperty;
    }

    public void setExtraProperty(Map<String, Object> extraProperty) {
        this.extraProperty = extraProperty;
    }

    public Map<String, List<String>> getActionDisplayNew() {
        return actionDisplayNew;
    }

    public void setActionDisplayNew(Map<String, List<String>> actionDisplayNew) {
        this.actionDisplayNew = actionDisplayNew;
    }

    public boolean isDevDelMark() {
        return devDelMark;
    }

    public void setDevDelMark(boolean devDelMark) {
        this.devDelMark = devDelMark;
    }

    public String getUiid() {
        return uiid;
    }

    public void setUiid(String uiid) {
        this.uiid = uiid;
    }
}
