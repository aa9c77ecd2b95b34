package com.tuya.smart.safety.base.model;

import com.tuya.smart.android.mvp.model.IModel;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.List;

/**
 * The account and security screen's data.
 */
public interface IAccountModel extends IModel {
    /** The account and security menu. */
    List<MenuBean> getMenus();
}
