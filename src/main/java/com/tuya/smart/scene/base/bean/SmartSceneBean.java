/*
 * Extends the id-and-name holder with a scene's conditions, actions, preconditions and display
 * flags. The SceneBean constructor copies the SDK bean's values once. The condition and action
 * lists are new lists but hold the same element objects. The preconditions list is shared with the
 * SDK bean. isManual reads only the conditions, so changing them can turn an automation into a
 * manual scene. A bean made with the no-arg constructor starts enabled, with matchType 1 and null
 * lists.
 */
package com.tuya.smart.scene.base.bean;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A scene (manual: no condition, or only the manual condition 99) or automation as the scene screens show it.
 */
public class SmartSceneBean extends SceneMenuBean implements Serializable {
    /**
     * Public, unlike the other fields, so code can replace the list without calling setConditions.
     */
    public List<SceneCondition> conditions;
    private List<SceneTask> actions;
    private List<Object> preConditions;
    private String code;
    private String background;
    /**
     * Enabled by default, so a new bean counts as on until told otherwise.
     */
    private boolean enabled = true;
    private boolean top;
    private boolean collected;
    /**
     * Starts at 1 for a no-arg bean; the SceneBean constructor overwrites it.
     */
    private int matchType = 1;
    private boolean recommended;
    private boolean localLinkage;
    private boolean boundForPanel;
    private boolean boundForWiFiPanel;
    private int panelType;
    private String coverColor;
    private String coverIcon;

    public SmartSceneBean() {
    }

    public SmartSceneBean(SceneBean scene) {
        setId(scene.getId());
        setName(scene.getName());
        code = scene.getCode();
        background = scene.getBackground();
        enabled = scene.isEnabled();
        top = scene.isStickyOnTop();
        matchType = scene.getMatchType();
        // A null list from the SDK becomes an empty list, so the conditions of a bean built here
        // start non-null. Adding to or removing from this list leaves the SceneBean's list alone.
        conditions = scene.getConditions() == null ? new ArrayList<>() : new ArrayList<>(scene.getConditions());
        // Same rule as the conditions: the list starts non-null and is a new list over the same
        // task objects.
        actions = scene.getActions() == null ? new ArrayList<>() : new ArrayList<>(scene.getActions());
        // Not copied: this bean and the SceneBean share the list object, and null stays null.
        preConditions = scene.getPreConditions();
    }

    public List<SceneCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<SceneCondition> conditions) {
        this.conditions = conditions;
    }

    public List<SceneTask> getActions() {
        return actions;
    }

    public void setActions(List<SceneTask> actions) {
        this.actions = actions;
    }

    /** When the scene may run. */
    public List<Object> getPreConditions() {
        return preConditions;
    }

    public void setPreConditions(List<Object> preConditions) {
        this.preConditions = preConditions;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    /** An automation that a Zigbee gateway runs on its own. */
    public boolean isLocalLinkage() {
        return localLinkage;
    }

    /** A scene that a device's panel (a scene switch) runs. */
    public boolean isBoundForPanel() {
        return boundForPanel;
    }

    public boolean isBoundForWiFiPanel() {
        return boundForWiFiPanel;
    }

    public int getPanelType() {
        return panelType;
    }

    public String getCoverColor() {
        return coverColor;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    /** A scene run by a Zigbee gateway on its own (not kept by this app's cloud). */
    public boolean isNewLocalScene() {
        return false;
    }

    /** Manual: no condition, or only the manual condition (type 99). */
    public boolean isManual() {
        // Example: null, an empty list, or a single condition of type 99 gives true. A single time
        // condition of type 6 gives false. A type-99 condition plus any other condition also gives
        // false, because the size check fails.
        return conditions == null || conditions.isEmpty()
                || (conditions.size() == 1 && conditions.get(0).getEntityType() == 99);
    }
}
