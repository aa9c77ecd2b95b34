package com.tuya.com.personal_setting.model;

import com.tuya.smart.android.mvp.model.IModel;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.List;

/**
 * The settings screen's data: its menu, the push switch, the cache, the app language and logging out.
 */
public interface ISettingModel extends IModel {
    void refreshUserInfo();

    String[] getLanguages();

    int getLanguageIndex();

    void setLanguageIndex(int languageIndex);

    void setPushEnabled(boolean isOpen);

    void logout();

    List<MenuBean> getMenuList();

    String getCacheSize();

    void clearCache();

    void notifyLoginState();
}
