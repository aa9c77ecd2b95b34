/*
 * Binds a multi-type device list for a mode setting screen: each row's view type picks a layout
 * registered in init. convert fills top tip rows with one of two strings, and fills root device
 * and sub device rows with name, image, check mark and text color. convertPayloads handles partial
 * refreshes keyed by a String payload and redraws only the check mark, plus the name color on root
 * rows, without a full rebind. Checked rows show a green icon tinted through tintDrawable with the
 * primary button color.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.DrawableCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.homearmed.protection.R
import com.tuya.smart.homearmed.protection.bean.ModeSettingDeviceTypeBean

// View types: 0 root device, 1 sub device, 2 bottom tip, 3 top tip
class ModeSettingDeviceAdapter(list: MutableList<ModeSettingDeviceTypeBean>?) : MultiItemAdapterBase<ModeSettingDeviceTypeBean, ItemViewHolder>(list) {

    /**
     * Every view type number handled in convert and convertPayloads needs a layout registered
     * here.
     */
    init {
        addItemType(3, R.layout.protection_item_device_list_top_tip)
        addItemType(0, R.layout.protection_item_device_list_top)
        addItemType(1, R.layout.protection_item_mode_setting_device)
        addItemType(2, R.layout.protection_item_device_list_bottom)
    }

    override fun convert(helper: ItemViewHolder?, bean: ModeSettingDeviceTypeBean?) {
        // Registered on every bind, before the type switch, so each row type exposes its root
        // layout as a clickable child.
        helper?.addOnClickListener(R.id.protection_device_root_rl)
        when (helper?.itemViewType) {
            3 -> helper?.let {
                // isBottomTitle chooses which of the two sensor strings this tip row shows.
                if (bean?.isBottomTitle!!) {
                    it.setText(R.id.tv_name, R.string.hs_home_security_mode_sensors_defualt_selected)
                } else {
                    helper?.setText(R.id.tv_name, R.string.home_security_mode_sensors_selected)
                }
            }
            0 -> {
                bean?.let {
                    helper!!.setText(R.id.protection_dialog_device_name_tv, it.productName)
                    (helper.getView(R.id.protection_dialog_device_avater_iv) as SimpleDraweeView).setImageURI(it.deviceUrl)
                    // Root rows always show the check mark, unlike sub rows, where fixed devices
                    // hide it.
                    helper.setVisible(R.id.protection_dialog_device_checked, true)
                    if (it.isCheck) {
                        // When getDrawable yields null, the check image is not updated.
                        val ready = ResUtils.getDrawable(context, R.mipmap.protection_ic_gateway_green)
                        ready?.let {
                            (helper.getView(R.id.protection_dialog_device_checked) as ImageView).setImageDrawable(tintDrawable(ready, ColorStateList.valueOf(ResUtils.getColor(context, R.color.primary_button_bg_color))))
                        }
                    } else {
                        helper.setImageResource(R.id.protection_dialog_device_checked, R.mipmap.protection_ic_unselected)
                    }
                    // Root rows with sub devices show the cut line; their name uses color_22242C
                    // when isAllSubDeviceUnSelected is true and color_BCBDBF otherwise. Example: a
                    // root row with one selected child gets color_BCBDBF.
                    if (it.hasSubDevice) {
                        helper.setVisible(R.id.view_cut_line,true)
                        if (it.isAllSubDeviceUnSelected) {
                            helper.setTextColor(R.id.protection_dialog_device_name_tv, ResUtils.getColor(context, R.color.color_22242C))
                        } else {
                            helper.setTextColor(R.id.protection_dialog_device_name_tv,ResUtils.getColor(context, R.color.color_BCBDBF))
                        }
                    } else {
                        // Both the line and the color are set explicitly in each branch because
                        // holders are recycled between rows.
                        helper.setVisible(R.id.view_cut_line,false)
                        helper.setTextColor(R.id.protection_dialog_device_name_tv, ResUtils.getColor(context, R.color.color_22242C))
                    }
                }
            }
            1 -> {
                bean?.let{
                    helper!!.setText(R.id.protection_dialog_device_name_tv, it.deviceName)
                    (helper.getView(R.id.protection_dialog_device_avater_iv) as SimpleDraweeView).setImageURI(it.deviceUrl)
                    // Fixed sub devices hide the check mark and use color_BCBDBF, so their isCheck
                    // value is never drawn.
                    if (it.isFixed) {
                        helper.setVisible(R.id.protection_dialog_device_checked, false)
                        helper.setTextColor(R.id.protection_dialog_device_name_tv, ResUtils.getColor(context, R.color.color_BCBDBF))
                    } else {
                        helper.setVisible(R.id.protection_dialog_device_checked, true)
                        helper.setTextColor(R.id.protection_dialog_device_name_tv, ResUtils.getColor(context, R.color.color_22242C))
                        // Same tinted icon and unselected icon as the root rows, so both row kinds
                        // look alike when checked.
                        if (it.isCheck) {
                            val ready = ResUtils.getDrawable(context, R.mipmap.protection_ic_gateway_green)
                            ready?.let {
                                (helper.getView(R.id.protection_dialog_device_checked) as ImageView).setImageDrawable(tintDrawable(ready, ColorStateList.valueOf(ResUtils.getColor(context, R.color.primary_button_bg_color))))
                            }
                        } else {
                            helper.setImageResource(R.id.protection_dialog_device_checked, R.mipmap.protection_ic_unselected)
                        }
                    }
                }
            }
            2 -> {
                // do nothing
            }
        }
    }

    override fun convertPayloads(helper: ItemViewHolder, item: ModeSettingDeviceTypeBean?, payloads: MutableList<Any>) {
        // Only the first payload is read; the two known strings choose what is redrawn, and any
        // other string or an empty list leaves the row as it is.
        if (payloads.size > 0) {
            val payload = payloads[0] as String
            // changeSelectedStatus only touches sub device rows, repainting their check mark after
            // isCheck changes.
            if (payload == "changeSelectedStatus") {
                when (helper.itemViewType) {
                    1 -> {
                        item?.let {
                            // Fixed rows keep the hidden check mark set in convert, so nothing is
                            // repainted.
                            if (item.isFixed) {
                                return
                            }
                            if (item.isCheck) {
                                val ready = ResUtils.getDrawable(context, R.mipmap.protection_ic_gateway_green)
                                ready?.let {
                                    (helper.getView(R.id.protection_dialog_device_checked) as ImageView).setImageDrawable(tintDrawable(ready, ColorStateList.valueOf(ResUtils.getColor(context, R.color.primary_button_bg_color))))
                                }
                            } else {
                                helper.setImageResource(R.id.protection_dialog_device_checked, R.mipmap.protection_ic_unselected)
                            }
                        }
                    }
                }
            } else if (payload == "changeZigbeeNameStatus") {
                // changeZigbeeNameStatus refreshes root rows with the check mark and the same name
                // color rule as convert, leaving the cut line as it was.
                when (helper.itemViewType) {
                    0 -> {
                        item?.let {
                            if (item.isCheck) {
                                val ready = ResUtils.getDrawable(context, R.mipmap.protection_ic_gateway_green)
                                ready?.let {
                                    (helper.getView(R.id.protection_dialog_device_checked) as ImageView).setImageDrawable(tintDrawable(ready, ColorStateList.valueOf(ResUtils.getColor(context, R.color.primary_button_bg_color))))
                                }
                            } else {
                                helper.setImageResource(R.id.protection_dialog_device_checked, R.mipmap.protection_ic_unselected)
                            }
                            if (item.hasSubDevice) {
                                if (item.isAllSubDeviceUnSelected) {
                                    helper.setTextColor(R.id.protection_dialog_device_name_tv, ResUtils.getColor(context, R.color.color_22242C))
                                } else {
                                    helper.setTextColor(R.id.protection_dialog_device_name_tv,ResUtils.getColor(context, R.color.color_BCBDBF))
                                }
                            } else {
                                helper.setTextColor(R.id.protection_dialog_device_name_tv, ResUtils.getColor(context, R.color.color_22242C))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps the drawable with DrawableCompat so setTintList also works on older API levels; the
     * caller must use the returned wrapper, not the original.
     */
    private fun tintDrawable(drawable: Drawable, colors: ColorStateList): Drawable {
        var wrappedDrawable: Drawable = drawable
        wrappedDrawable = DrawableCompat.wrap(wrappedDrawable)
        DrawableCompat.setTintList(wrappedDrawable, colors)
        return wrappedDrawable
    }

    companion object
}
