/*
 * Builds the home screen's items for one home and hands them out: each device and group of a
 * HomeBean becomes a HomeItemUIBean, and devices and groups are sorted together by their display
 * order. One shared instance holds the list. setHome picks the home, rebuildItems replaces the
 * list from the SDK's cached home data and then runs its callback, and getHomeItems returns a
 * copy. The list is guarded by its own lock, so a reader never copies it while a rebuild is
 * swapping it.
 */
package com.tuya.smart.homepage.model.manager;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppServices;

/**
 * The current home's devices and groups as the home screen shows them, in the home's order.
 */
public class FamilyHomeDataManager {
    private static final FamilyHomeDataManager INSTANCE = new FamilyHomeDataManager();
    private final List<HomeItemUIBean> items = new ArrayList<>();
    /**
     * Null until setHome gets a home; while null, each rebuild looks the home up again from the
     * current home id.
     */
    private HomeBean home;

    public static FamilyHomeDataManager getInstance() {
        return INSTANCE;
    }

    /** The home whose items are built; null for the current home of the family service. */
    public void setHome(HomeBean home) {
        this.home = home;
    }

    /** Builds the items again from the SDK's cache, then runs the callback. */
    public void rebuildItems(Runnable done) {
        HomeBean bean = home;
        // With no home set, the family service's current home id picks the home from the SDK's
        // cache. That lookup can still give null, which leaves the rebuilt list empty.
        if (bean == null) {
            AbsFamilyService familyService = AppServices.getService(AbsFamilyService.class.getName());
            bean = TuyaHomeSdk.getDataInstance().getHomeBean(familyService.getCurrentHomeId());
        }
        List<HomeItemUIBean> built = new ArrayList<>();
        // Keeps each item's display order beside it, since HomeItemUIBean has no order field. Keys
        // match by identity because HomeItemUIBean does not override equals or hashCode.
        final Map<HomeItemUIBean, Integer> order = new HashMap<>();
        if (bean != null) {
            for (DeviceBean device : bean.getDeviceList()) {
                HomeItemUIBean item = new HomeItemUIBean();
                item.id = device.getDevId();
                item.title = device.getName();
                item.iconUrl = device.getIconUrl();
                item.isOnline = Boolean.TRUE.equals(device.getIsOnline());
                RoomBean room = TuyaHomeSdk.getDataInstance().getDeviceRoomBean(device.getDevId());
                item.roomBelong = room == null ? null : room.getName();
                if (device.isBluetooth()) {
                    // Only Bluetooth devices get a BLE status; every other device keeps INVISIBLE.
                    item.bleOnlineStatus = device.getIsLocalOnline() ? BleOnlineStatus.BLE_ONLINE : BleOnlineStatus.BLE_OFFLINE;
                }
                order.put(item, device.displayOrder);
                built.add(item);
            }
            for (GroupBean group : bean.getGroupList()) {
                HomeItemUIBean item = new HomeItemUIBean();
                item.id = String.valueOf(group.getId());
                item.title = group.getName();
                item.iconUrl = group.getIconUrl();
                item.isGroup = true;
                // Groups are always marked online; no group state is read.
                item.isOnline = true;
                order.put(item, group.getDisplayOrder());
                built.add(item);
            }
        }
        // Example: device A at order 2, group G at order 1 and device B at order 3 sort to G, A,
        // B. Items with equal orders keep their build order, devices before groups, because
        // Collections.sort is stable.
        Collections.sort(built, (first, second) -> Integer.compare(order.get(first), order.get(second)));
        // The list is cleared and refilled under its lock, so getHomeItems sees either the old
        // items or the new ones.
        synchronized (items) {
            items.clear();
            items.addAll(built);
        }
        // The callback runs on the calling thread, after the swap.
        done.run();
    }

    public List<HomeItemUIBean> getHomeItems() {
        synchronized (items) {
            // Returns a copy so callers can iterate or change it without the lock; the item
            // objects themselves are shared.
            return new ArrayList<>(items);
        }
    }
}
