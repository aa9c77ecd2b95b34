/*
 * Backs the device management screen, keeping the shared home item list and the device sort order
 * in step with the cloud. The constructor fetches the family and device services and registers a
 * listener; any change to a device or group triggers refreshHome, which clears the home in
 * FamilyHomeDataManager, rebuilds its items and then reports homeRefreshedCode through
 * resultSuccess on a background executor. sortDevices sends a new order for the home captured at
 * construction and reports the sort result codes. onDestroy must be called to detach the listener
 * from the device service.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.commonbiz.api.AbsDeviceService
import com.tuya.smart.commonbiz.api.OnDeviceServiceListener
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.ITuyaHome
import com.tuya.smart.home.sdk.bean.DeviceAndGroupInHomeBean
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.homepage.device.management.model.IDeviceManagementModel
import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.homepage.view.bean.Style
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean

class DeviceManagementModel : BaseModel, IDeviceManagementModel {
    private var homeId: Long = 0
    private lateinit var mAbsFamilyService: AbsFamilyService
    private val styleKey = "home_list_type"
    private var style: Style? = null
    private var deviceService: AbsDeviceService? = null

    /**
     * Only events that change devices or groups trigger a refresh; the list-loaded and
     * data-changed callbacks are deliberately left empty.
     */
    private val deviceServiceListener: OnDeviceServiceListener = object : OnDeviceServiceListener {
        override fun onDeviceRemoved(devId: String) {
            refreshHome()

        }

        override fun onGroupDeviceChanged(dpId: Long, newName: String) {
            refreshHome()
        }

        override fun onDeviceRenamed(devId: String, newName: String) {
            refreshHome()

        }

        override fun onGroupChanged(meshId: Long) {
            refreshHome()
        }

        override fun onGroupRemoved(meshId: Long) {
            refreshHome()
        }

        override fun onDevicesAdded(devId: MutableList<String>?, isAddGroup: Boolean) {
            refreshHome()
        }


        override fun onDeviceListLoaded(deviceBeans: List<DeviceBean>) {

        }

        override fun onGroupListLoaded(groupBeans: List<GroupBean>) {

        }

        override fun onDataChanged() {

        }
    }

    constructor(ctx: Context, handler: SafeHandler) : super(ctx, handler) {
        val absFamilyService = ServiceRegistry.getInstance().getService(AbsFamilyService::class.java.name)
                as AbsFamilyService
        // The home id is taken once here and later used by sortDevices, while refreshHome and
        // reloadHome read the service's current home id on every call.
        homeId = absFamilyService.currentHomeId
        mAbsFamilyService =
                ServiceRegistry.getInstance().getService(AbsFamilyService::class.java.name) as AbsFamilyService
        deviceService =
                ServiceRegistry.getInstance().getService(AbsDeviceService::class.java.name) as AbsDeviceService?
        deviceService?.register(deviceServiceListener)
        L.i(TAG, "DeviceManagementModel.init  homeId:$homeId")
    }

    override fun onDestroy() {
        // Undoes the registration made in the constructor, so the listener stops calling
        // refreshHome after the screen is gone.
        deviceService?.unregister(deviceServiceListener)
    }

    fun refreshHome() {
        val homeBean: HomeBean? = TuyaHomeSdk.getDataInstance().getHomeBean(mAbsFamilyService.currentHomeId)
        refreshHomeData(homeBean)
    }

    private fun refreshHomeData(homeBean: HomeBean?) {
        // Clearing the home before rebuildItems makes the manager rebuild from scratch; the result
        // is posted from the executor only after the rebuild callback runs.
        FamilyHomeDataManager.getInstance().setHome(null)
        FamilyHomeDataManager.getInstance().rebuildItems(Runnable {
            ExecutorHolder.getInstance().execute(Runnable {
                resultSuccess(homeRefreshedCode(), null)
            })
        })
    }


    override fun sortDevices(devIds: List<DeviceAndGroupInHomeBean>) {
        // The SDK takes the home id as a string, so the numeric id is converted with string
        // concatenation.
        TuyaHomeSdk.newHomeInstance(homeId)
                .sortDevInHome("" + homeId, devIds, object : IResultCallback {
                    override fun onSuccess() {
                        // Both outcomes dismiss the loading dialog before reporting, so the dialog
                        // never outlives the request.
                        LoadingDialogHelper.dismissLoading()
                        resultSuccess(sortSuccessCode(), null)
                    }

                    override fun onError(code: String, error: String) {
                        LoadingDialogHelper.dismissLoading()
                        resultError(sortFailureCode(), code, error)
                    }
                })
    }

    fun reloadHome() {
        // A current home id of 0 means there is no home, so nothing is reloaded; a null home bean
        // is also skipped.
        if (mAbsFamilyService.currentHomeId != 0L) {
            val home: ITuyaHome = TuyaHomeSdk.newHomeInstance(mAbsFamilyService.currentHomeId)
            val hb: HomeBean? = home.homeBean
            hb?.let {
                refreshHomeData(hb)
            }
        }
    }

    // result code for a successful sort
    override fun sortSuccessCode(): Int {
        return 1
    }

    // result code for a failed sort
    override fun sortFailureCode(): Int {
        return 2
    }

    // result code for a refreshed home
    override fun homeRefreshedCode(): Int {
        return 3
    }

    fun getStyle(): Style? {
        // The style is resolved once per model and cached; a saved preference wins over the item
        // count.
        if (style == null) {
            val s = readStyle()
            if (!TextUtils.isEmpty(s)) {
                // The saved text must match a Style constant name, because saveStyle writes
                // style.name.
                style = Style.valueOf(s!!)
            } else {
                // With no saved value, 11 home items gives TYPE_MULTI and exactly 10 gives
                // TYPE_FEW; the choice is then saved, so later models read it back instead of
                // recounting.
                style = if (getHomeItems().size > 10) {
                    Style.TYPE_MULTI
                } else {
                    Style.TYPE_FEW
                }
                saveStyle(style!!)
            }
        }
        return style
    }

    private fun readStyle(): String? {
        return DiscoverPrefs.getString(styleKey)
    }

    fun getHomeItems(): MutableList<HomeItemUIBean> {
        return FamilyHomeDataManager.getInstance().getHomeItems()
    }

    private fun saveStyle(style: Style) {
        DiscoverPrefs.put(styleKey, style.name)
    }

    companion object {
        private var TAG = "DeviceManagementModel"
    }
}
