/*
 * Callbacks through which the management logic drives the fragment: removal enabling, the title,
 * the list, and the outcomes of removing and sorting.
 */
package com.tuya.smart.homepage.device.management.view;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

import java.util.List;

public interface IDeviceManagementFragment {
    void setRemoveEnabled(boolean enabled);

    void updateTitle(String title);

    void onRemoveFinished();

    void refreshList();

    void onSortFinished();

    void onSortFailed(String errorCode, String error);

    void refreshDevices(List<HomeItemUIBean> items);
}
