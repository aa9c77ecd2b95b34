package com.tuya.smart.scene.base.bean;

import java.io.Serializable;

/**
 * What a scene shows in a menu or list: its id and name.
 */
public class SceneMenuBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
