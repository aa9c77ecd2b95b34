/*
 * Flattens the groups in order into one list of MenuBeans, with the first group's rows first;
 * group boundaries are not kept. Each MenuBean copies the row's display fields and keeps the
 * source row as its data. Then the optional changer may add to it.
 */
package com.tuya.smart.perosnal_about.utils;

import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns groups of menu rows into the list a menu screen shows.
 */
public class MenuUtils {

    /** Lets a model add what only it knows to each row (e.g. the event a click sends). */
    public interface ChangeToMenuBeans {
        void applyTargetEvent(MenuBean menuBean, IMenuBean menuData);
    }

    public static List<MenuBean> toMenuBeans(List<List<IMenuBean>> groups, ChangeToMenuBeans changer) {
        ArrayList<MenuBean> menuBeans = new ArrayList<>();
        // Empty groups add nothing. A null outer list throws NullPointerException here.
        for (List<IMenuBean> group : groups) {
            for (IMenuBean data : group) {
                MenuBean menuBean = new MenuBean();
                menuBean.setData(data);
                menuBean.setTag(data.getTag());
                menuBean.setTitle(data.getTitle());
                menuBean.setSubTitle(data.getSubTitle());
                menuBean.setTitleSize(data.getTitleSize());
                menuBean.setIconResId(data.getIconResId());
                menuBean.setSwitchMode(data.getSwitchMode());
                menuBean.setItemContentDesc(data.getItemContentDesc());
                menuBean.setSubTitleContentDesc(data.getSubTitleContentDesc());
                menuBean.setSwitchBtnContentDesc(data.getSwitchBtnContentDesc());
                // A null changer leaves each MenuBean with only the copied fields.
                if (changer != null) {
                    changer.applyTargetEvent(menuBean, data);
                }
                menuBeans.add(menuBean);
            }
        }
        return menuBeans;
    }
}
