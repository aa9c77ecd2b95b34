/*
 * Top-level functions that build each list adapter from its data and return it. Each one passes
 * its arguments straight to the matching constructor, so callers get an adapter without naming the
 * class.
 */
package unnamed

import android.content.Context

import com.tuya.smart.homearmed.base.widget.adapter.entity.MultiItemEntity
import com.tuya.smart.homearmed.protection.bean.AbnormalDeviceBean
import com.tuya.smart.homearmed.protection.bean.ModeSettingDeviceTypeBean
import com.tuya.smart.optimus.security.base.api.bean.armed.HomeStateBean
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean

/**
 * The mode is stored unchanged, and EmergencyContactAdapter compares it with MODE_VIEW_CONTACT on
 * every bind.
 */
fun createEmergencyAdapter(mode: Int, data: List<EmergencyContactBean>): EmergencyContactAdapter {
	return EmergencyContactAdapter(mode, data)
}

/**
 * GatewayAdapter keeps this list as its mutable data property, and getItemCount reads its size.
 */
fun createGatewayAdapter(context: Context, gatewayList: ArrayList<HomeStateBean>): GatewayAdapter {
	return GatewayAdapter(context, gatewayList)
}

fun createAlarmAdapter(data: List<MultiItemEntity>): AlarmMessageAdapter {
	return AlarmMessageAdapter(data)
}

fun createModeSettingAdapter(data: ArrayList<ModeSettingDeviceTypeBean>): ModeSettingDeviceAdapter {
	return ModeSettingDeviceAdapter(data)
}

fun createAbnormalDeviceAdapter(data: ArrayList<AbnormalDeviceBean>): AbnormalDeviceAdapter {
	return AbnormalDeviceAdapter(data)
}

/**
 * This takes the same bean type as the abnormal-device adapter, but the bypass rows show only
 * icon, name and room.
 */
fun createBypassDeviceAdapter(data: ArrayList<AbnormalDeviceBean>): BypassDeviceAdapter {
	return BypassDeviceAdapter(data)
}
