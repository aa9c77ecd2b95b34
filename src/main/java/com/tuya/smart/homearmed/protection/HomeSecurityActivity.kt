/*
 * onCreate prepares the home, then fills the screen from three sources: the mode and the alarm
 * list come from SecurityBusiness, and the offline devices come from a local helper and are shown
 * at once. Each button runs one small action. Arming goes through arm(), which on success updates
 * the mode label, shows the gateways' states and then asks which sensors the mode arms, so it can
 * list the offline ones among them. The emergency button fetches the alarm contacts and dials the
 * one picked.
 */
package com.tuya.smart.homearmed.protection

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.homearmed.protection.bean.AlarmContentBean
import com.tuya.smart.homearmed.protection.bean.AlarmTitleBean
import com.tuya.smart.homearmed.protection.listener.ITuyaCallEmergencyListener
import com.tuya.smart.optimus.security.base.api.bean.alarm.AlarmContactBean
import unnamed.AbnormalDeviceHelper
import unnamed.AppServices
import unnamed.CallEmergencyDialog
import unnamed.GatewayStateDialog
import unnamed.HomeArmedInitBusiness
import unnamed.SecurityMode
import unnamed.ToastUtils
import unnamed.createAbnormalDeviceAdapter
import unnamed.createAlarmAdapter
import unnamed.createBypassDeviceAdapter

/**
 * The current home's security: its armed mode (arm away or stay, disarm), the emergency call, the offline
 * devices, the sensors bypassed when arming and the alarms. Opened from the home screen's toolbar.
 */
class HomeSecurityActivity : AppCompatActivity() {
    private val homeId = AppServices.getService<AbsFamilyService>(AbsFamilyService::class.java.name).currentHomeId
    private val business by lazy { SecurityBusiness(homeId) { ToastUtils.showToast(this, it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.protection_activity_security)
        // Runs before any of the cloud calls below is sent.
        HomeArmedInitBusiness().initializeSecurityHome(homeId)
        // The cloud's string must equal a SecurityMode constant's name, since valueOf throws
        // otherwise.
        business.getMode { showMode(SecurityMode.valueOf(it)) }
        show(R.id.protection_offline_rv, createAbnormalDeviceAdapter(AbnormalDeviceHelper.getOfflineDevices(homeId, getString(R.string.protection_device_offline))))
        // Each alarm becomes two rows, a title row with its date followed by a content row with
        // device and room, so 3 alarms give 6 rows in that order.
        business.getAlarms { alarms ->
            show(R.id.protection_alarm_rv, createAlarmAdapter(alarms.flatMap {
                listOf(AlarmTitleBean(it.getString("title"), it.getString("createDate")), AlarmContentBean(it.getString("deviceName"), it.getString("roomName")))
            }))
        }
        onClick(R.id.protection_away_btn) { arm(SecurityMode.AWAY) }
        onClick(R.id.protection_stay_btn) { arm(SecurityMode.STAY) }
        onClick(R.id.protection_disarm_btn) { arm(SecurityMode.DISARMED) }
        onClick(R.id.protection_sos_btn) { callEmergency() }
        onClick(R.id.protection_contacts_btn) { startActivity(Intent(this, EmergencyContactActivity::class.java)) }
        onClick(R.id.protection_away_sensors_btn) { ModeSettingActivity.open(this, SecurityMode.AWAY) }
        onClick(R.id.protection_stay_sensors_btn) { ModeSettingActivity.open(this, SecurityMode.STAY) }
    }

    private fun onClick(id: Int, action: () -> Unit) = findViewById<TextView>(id).setOnClickListener { action() }

    private fun show(id: Int, adapter: RecyclerView.Adapter<*>) = findViewById<RecyclerView>(id).let {
        it.layoutManager = LinearLayoutManager(this)
        it.adapter = adapter
    }

    private fun showMode(mode: SecurityMode) {
        // The string array is indexed by ordinal, so its order must follow SecurityMode's
        // declaration order.
        findViewById<TextView>(R.id.protection_mode_tv).text = resources.getStringArray(R.array.protection_modes)[mode.ordinal]
    }

    /** Arms (or disarms) the home, then shows the gateways' states and the offline sensors it bypassed. */
    private fun arm(mode: SecurityMode) {
        // Nothing on screen changes until the cloud accepts the mode; a failure only shows the
        // toast.
        business.arm(mode) { gateways ->
            showMode(mode)
            GatewayStateDialog(this).apply {
                setGatewayTitle(getString(R.string.protection_gateway_title))
                setGateways(gateways, false)
                show()
            }
            // The bypass list holds the offline devices whose ids are among the sensors this mode
            // arms.
            business.getModeSensors(mode) { sensors ->
                val bypassed = AbnormalDeviceHelper.getOfflineDevices(homeId, "").filter { it.devId in sensors }
                // Rooms are looked up one device at a time; a device in no room gets a null room
                // name.
                bypassed.forEach { it.roomName = TuyaHomeSdk.getDataInstance().getDeviceRoomBean(it.devId)?.name }
                show(R.id.protection_bypass_rv, createBypassDeviceAdapter(ArrayList(bypassed)))
            }
        }
    }

    private fun callEmergency() {
        business.getAlarmContacts { contacts ->
            val dialog = CallEmergencyDialog(this)
            dialog.setEmergencyListener(object : ITuyaCallEmergencyListener {
                override fun onCallEmergency(contact: AlarmContactBean) {
                    dialog.dismiss()
                    // An area code is prefixed with "+", so area code 1 and phone 5550100 give
                    // +15550100; without an area code the phone number is used alone.
                    val number = (if (contact.areaCode.isNullOrEmpty()) "" else "+" + contact.areaCode) + contact.phone
                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // places the call.
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
                }
            })
            dialog.showContacts(contacts)
            dialog.show()
        }
    }
}
