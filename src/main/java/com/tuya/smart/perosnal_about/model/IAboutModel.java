/*
 * Declares the about screen's model: it returns the screen's menu items, shaped by the three
 * flags.
 */
package com.tuya.smart.perosnal_about.model;

import com.tuya.smart.android.mvp.model.IModel;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.List;

/**
 * The about screen's menu.
 */
public interface IAboutModel extends IModel {
    List<MenuBean> getMenuBeans(boolean isNeedHead, boolean isPrivacy, boolean isService);
}
