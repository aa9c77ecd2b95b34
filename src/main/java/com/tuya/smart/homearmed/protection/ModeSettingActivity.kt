/*
 * Loads the sensors armed in one security mode and lays the home's Zigbee gateways and their
 * sub-devices out as a flat list of typed rows. Taps change the check marks, and Save sends the
 * result. rows is the single list the adapter shows: buildRows fills it once, toggle and
 * updateGateway change its rows in place, and Save reads back the checked sensor rows. The mode
 * comes from the intent extra that open sets, so the page must be started through open.
 */
package com.tuya.smart.homearmed.protection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.homearmed.protection.bean.ModeSettingDeviceTypeBean
import unnamed.AppServices
import unnamed.ModeSettingDeviceAdapter
import unnamed.SecurityMode
import unnamed.ToastUtils
import unnamed.createModeSettingAdapter

/**
 * The sensors an armed mode arms: each gateway with its sensors; tap a sensor (or a gateway, for all of its
 * sensors) to arm it or not. Smoke, gas and water sensors are always armed. Save keeps the choice in the cloud.
 */
class ModeSettingActivity : AppCompatActivity() {
    /**
     * Read once when the activity is constructed; both the row list and the save use this home.
     */
    private val homeId = AppServices.getService<AbsFamilyService>(AbsFamilyService::class.java.name).currentHomeId
    /**
     * Built on first use, and the errors it reports are shown as toasts.
     */
    private val business by lazy { SecurityBusiness(homeId) { ToastUtils.showToast(this, it) } }
    private val rows = ArrayList<ModeSettingDeviceTypeBean>()
    private lateinit var adapter: ModeSettingDeviceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.protection_activity_mode_setting)
        // Throws if the extra is missing or is not the name of a SecurityMode.
        val mode = SecurityMode.valueOf(intent.getStringExtra(EXTRA_MODE)!!)
        business.getModeSensors(mode) { armed ->
            buildRows(armed)
            adapter = createModeSettingAdapter(rows)
            adapter.setOnItemChildClickListener { _, _, position -> toggle(position) }
            findViewById<RecyclerView>(R.id.protection_mode_rv).let {
                it.layoutManager = LinearLayoutManager(this)
                it.adapter = adapter
            }
        }
        findViewById<android.view.View>(R.id.protection_mode_save_btn).setOnClickListener {
            // Nothing is saved before the rows are loaded. The saved list holds every checked
            // sensor row's devId, fixed sensors included, and the page closes once the save
            // callback runs.
            if (rows.isNotEmpty()) business.saveModeSensors(mode, rows.filter { it.itemType == 1 && it.isCheck }.map { it.devId!! }) { finish() }
        }
    }

    private fun buildRows(armed: List<String>) {
        // Row order is a tip row, then each gateway directly followed by its sensors, then the
        // bottom tip and the end row. sensorsOf depends on sensors following their gateway with no
        // other row between.
        rows.add(ModeSettingDeviceTypeBean(3))
        val devices = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId)
        for (gateway in devices.filter { it.isZigBeeWifi }) {
            val gatewayRow = ModeSettingDeviceTypeBean(0, gateway.devId).apply {
                productName = gateway.name
                deviceUrl = gateway.iconUrl
            }
            rows.add(gatewayRow)
            for (sensor in devices.filter { it.parentId == gateway.devId }) {
                rows.add(ModeSettingDeviceTypeBean(1, sensor.devId).apply {
                    deviceName = sensor.name
                    deviceUrl = sensor.iconUrl
                    // A sensor whose category code is in ALWAYS_ARMED is fixed and checked,
                    // whatever the saved list says.
                    isFixed = sensor.categoryCode in ALWAYS_ARMED
                    isCheck = isFixed || sensor.devId in armed
                })
            }
            updateGateway(gatewayRow)
        }
        rows.add(ModeSettingDeviceTypeBean(3).apply { isBottomTitle = true })
        rows.add(ModeSettingDeviceTypeBean(2))
    }

    /**
     * Takes the rows after the gateway up to the first non-sensor row. For the rows tip, gwA, s1,
     * s2, gwB, s3, sensorsOf(gwA) is s1 and s2.
     */
    private fun sensorsOf(gatewayRow: ModeSettingDeviceTypeBean) =
            rows.drop(rows.indexOf(gatewayRow) + 1).takeWhile { it.itemType == 1 }

    private fun updateGateway(gatewayRow: ModeSettingDeviceTypeBean) {
        val sensors = sensorsOf(gatewayRow)
        gatewayRow.hasSubDevice = sensors.isNotEmpty()
        // A gateway is checked only when it has sensors and all of them are checked.
        // isAllSubDeviceUnSelected ignores fixed sensors. So with a fixed checked sensor and an
        // unchecked door sensor, the gateway is unchecked and counts as all unselected.
        gatewayRow.isCheck = sensors.isNotEmpty() && sensors.all { it.isCheck }
        gatewayRow.isAllSubDeviceUnSelected = sensors.none { it.isCheck && !it.isFixed }
    }

    private fun toggle(position: Int) {
        val row = rows[position]
        // Taps on tip rows, the end row or a fixed sensor pass both branches and change nothing.
        if (row.itemType == 0) {
            // The new state is the opposite of the gateway's current one and goes only to its
            // non-fixed sensors. A gateway whose sensors are all fixed therefore stays checked.
            val check = !row.isCheck
            sensorsOf(row).filter { !it.isFixed }.forEach { it.isCheck = check }
            updateGateway(row)
            adapter.notifyDataSetChanged()
        } else if (row.itemType == 1 && !row.isFixed) {
            row.isCheck = !row.isCheck
            adapter.notifyItemChanged(position, "changeSelectedStatus")
            // The nearest gateway row above the tapped sensor is its gateway, because of the row
            // order buildRows keeps.
            val gatewayRow = rows.subList(0, position).last { it.itemType == 0 }
            updateGateway(gatewayRow)
            adapter.notifyItemChanged(rows.indexOf(gatewayRow), "changeZigbeeNameStatus")
        }
    }

    companion object {
        private const val EXTRA_MODE = "mode"
        private val ALWAYS_ARMED = setOf("ywbj", "rqbj", "sj")

        fun open(activity: Activity, mode: SecurityMode) {
            activity.startActivity(Intent(activity, ModeSettingActivity::class.java).putExtra(EXTRA_MODE, mode.name))
        }
    }
}
