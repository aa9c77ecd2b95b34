package com.tuya.smart.perosnal_about.model;

import com.tuyasmart.stencil.bean.MenuBean;

import java.util.List;

public interface IAboutView {
    /**
     * Shows the menu the model built for this screen.
     */
    void showMenu(List<MenuBean> menuBeans);

    /** The user chose to download a new version. */
    void onUpdateDownload();
}
