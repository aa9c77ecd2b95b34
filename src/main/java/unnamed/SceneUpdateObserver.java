/*
 * Turns scene, device and home change events into calls on one callback. The constructor builds
 * four listeners, then registers them with the SDK scene manager, the device service and the
 * family service. Most events are forwarded as onScenesChanged. A change to a nonzero current home
 * first clears the scene cache, then notifies. release unregisters the listeners; the two SDK
 * listeners are also set to null there.
 */
package unnamed;

import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.OnDeviceServiceListener;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.scene_list_ui.listener.ISceneListenerCallback;
import com.tuya.smart.sdk.api.IDevSceneListUpdateListener;
import com.tuya.smart.sdk.api.ISmartUpdateListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

public class SceneUpdateObserver {
    private ISceneListenerCallback callback;
    private ISmartUpdateListener smartUpdateListener;
    private IDevSceneListUpdateListener sceneListUpdateListener;
    private AbsDeviceService deviceService;
    private OnDeviceServiceListener deviceServiceListener;
    private AbsFamilyService familyService;
    private OnFamilyChangeExObserver2 familyChangeObserver;

    /**
     * The listeners capture the constructor parameter, not the field, so they work even though the
     * field is assigned later.
     */
    public SceneUpdateObserver(ISceneListenerCallback callback) {
        smartUpdateListener = new ISmartUpdateListener() {
            @Override
            public void onSmartUpdateListener() {
                callback.onScenesChanged();
            }

            @Override
            public void onCollectionsUpdateListener() {
                callback.onCollectionsChanged();
            }
        };
        sceneListUpdateListener = new IDevSceneListUpdateListener() {
            @Override
            public void onDevSceneListUpdate(List<SceneBean> list) {
                callback.onDeviceScenesUpdated(list);
            }
        };
        deviceServiceListener = new OnDeviceServiceListener() {
            @Override
            public void onGroupListLoaded(List<GroupBean> list) {
            }

            @Override
            public void onGroupDeviceChanged(long id, String devId) {
            }

            @Override
            public void onGroupRemoved(long id) {
                // A removed group or device may drop scenes that use it, so the scene list is
                // reported as changed.
                callback.onScenesChanged();
            }

            @Override
            public void onDeviceRemoved(String devId) {
                callback.onScenesChanged();
            }

            @Override
            public void onDevicesAdded(List<String> devices, boolean isGroup) {
                // Fires onScenesChanged once for each added id whose device passes any of the five
                // is...Wifi checks. For example, three ids of which two pass trigger two
                // notifications; unknown ids and null or empty lists trigger none.
                if (devices != null && !devices.isEmpty()) {
                    for (String id : devices) {
                        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(id);
                        if (device != null && (device.is433Wifi()
                                || device.isZigBeeWifi()
                                || device.isSigMeshWifi()
                                || device.isBleMeshWifi()
                                || device.isBlueMeshWifi())) {
                            callback.onScenesChanged();
                        }
                    }
                }
            }

            @Override
            public void onDataChanged() {
            }

            @Override
            public void onDeviceListLoaded(List<DeviceBean> ownedDevices) {
            }

            @Override
            public void onDeviceRenamed(String devId, String property) {
            }

            @Override
            public void onGroupChanged(long id) {
            }
        };
        familyChangeObserver = new OnFamilyChangeExObserver2() {
            @Override
            public void onHomesCleared() {
            }

            @Override
            public void onHomeAdded(boolean move) {
            }

            @Override
            public void onHomeRemoved(long closeHomeId, String closeHomeName, boolean move) {
            }

            @Override
            public void onCurrentHomeChanged(long id, String name) {
                // An id of 0 is ignored. Otherwise the cache is cleared before the callback, so a
                // reload it starts cannot read the old home's scenes.
                if (id != 0L) {
                    SceneCacheManager.getInstance().clear();
                    callback.onCurrentHomeChanged();
                }
            }

            @Override
            public void onHomeRenamed(String userId) {
            }

            @Override
            public void onHomeListLoaded(List<HomeBean> homeBeans, HomeBean homeBean) {
            }
        };
        this.callback = callback;

        TuyaHomeSdk.getSceneManagerInstance().registerSmartUpdateListener(smartUpdateListener);
        TuyaHomeSdk.getSceneManagerInstance().reisterDevSceneListUpdateListener(sceneListUpdateListener);

        // The device service comes from ServiceRegistry and the family service from AppServices;
        // each is registered only when it is found.
        deviceService = (AbsDeviceService) ServiceRegistry.getInstance().getService(AbsDeviceService.class.getName());
        if (deviceService != null) {
            deviceService.register(deviceServiceListener);
        }

        familyService = (AbsFamilyService) AppServices.getRegistry().getService(AbsFamilyService.class.getName());
        if (familyService != null) {
            familyService.register(familyChangeObserver);
        }
    }

    /**
     * The SDK listeners are set to null after unregistering, so a second call skips them; the
     * device and family unregister calls are repeated on each call.
     */
    public void release() {
        if (smartUpdateListener != null) {
            TuyaHomeSdk.getSceneManagerInstance().unRegisterSmartUpdateListener(smartUpdateListener);
            smartUpdateListener = null;
        }
        if (sceneListUpdateListener != null) {
            TuyaHomeSdk.getSceneManagerInstance().unRegisterDevSceneListUpdateListener(sceneListUpdateListener);
            sceneListUpdateListener = null;
        }
        if (deviceService != null) {
            deviceService.unregister(deviceServiceListener);
        }
        if (familyService != null) {
            familyService.unregister(familyChangeObserver);
        }
    }
}
