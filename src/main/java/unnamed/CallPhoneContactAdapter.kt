/*
 * Binds alarm contact rows, each showing a name and a phone number with an optional area-code
 * prefix, and makes the phone area clickable.
 */
package unnamed

import com.tuya.smart.homearmed.base.widget.adapter.BaseQuickAdapter
import com.tuya.smart.homearmed.protection.R
import com.tuya.smart.optimus.security.base.api.bean.alarm.AlarmContactBean

class CallPhoneContactAdapter(list: List<AlarmContactBean>?) : BaseQuickAdapter<AlarmContactBean, ItemViewHolder>(R.layout.protection_item_call_phone_layout, list) {

	override fun convert(holder: ItemViewHolder?, item: AlarmContactBean) {
		holder?.setText(R.id.homepage_item_username_tv, item.name)
		// With areaCode "86" and phone "123" the row shows "86-123", and with a null or empty area
		// code it shows just "123".
		if (item.areaCode.isNullOrEmpty()) {
			holder?.setText(R.id.homepage_item_phone_tv, item.phone)
		} else {
			holder?.setText(R.id.homepage_item_phone_tv, item.areaCode + "-" + item.phone)
		}
		// Clicks on this area are reported through the adapter's child-click handling.
		holder?.addOnClickListener(R.id.homepage_alarm_phone_rl)
	}
}
