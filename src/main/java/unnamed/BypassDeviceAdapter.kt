/*
 * Binds each bypass device row to its icon URL, device name and room name from one
 * AbnormalDeviceBean.
 */
package unnamed

import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.homearmed.base.widget.adapter.BaseQuickAdapter
import com.tuya.smart.homearmed.protection.R
import com.tuya.smart.homearmed.protection.bean.AbnormalDeviceBean

class BypassDeviceAdapter(list: List<AbnormalDeviceBean>?) : BaseQuickAdapter<AbnormalDeviceBean, ItemViewHolder>(R.layout.protection_item_device_bypass,list) {

	override fun convert(holder: ItemViewHolder?, item: AbnormalDeviceBean) {
		// Every call is null-safe, so a null holder binds nothing.
		holder?.getView<SimpleDraweeView>(R.id.protection_dialog_device_avater_iv)?.setImageURI(item.iconUrl)
		holder?.setText(R.id.protection_dialog_device_name_tv, item.deviceName)
		holder?.setText(R.id.protection_dialog_device_room_tv, item.roomName)
	}
}
