/*
 * MVP model contract with a single operation that loads the current home.
 */
package com.tuya.smart.scene_list_ui.listener;

import com.tuya.smart.android.mvp.model.IModel;

public interface ISceneHomeAboutModel extends IModel {
    public void loadCurrentHome();
}
