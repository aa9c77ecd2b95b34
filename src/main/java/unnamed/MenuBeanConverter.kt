/*
 * Turns a list of menu beans into UI list items, testing each bean in a fixed order: tag, then
 * menu type, then subtitle, then click flag. The first branch that matches decides the item kind,
 * and a bean that matches none is dropped. All device-edit beans feed one shared DeviceEditItem. A
 * Boolean false in data hides subheadings, switches and click items. After conversion,
 * removeTrailingHeading drops the last removable subheading when no click or text item follows it.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import com.tuya.smart.panel.R
import com.tuya.smart.panel.base.bean.IMenuBean
import com.tuya.smart.panel.base.bean.RemoveEnum
import com.tuya.smart.panel.base.bean.ThirdControlBean
import com.tuya.smart.uispec.list.bean.IUIItemBean
import java.util.concurrent.CopyOnWriteArrayList

object MenuBeanConverter {
    fun convert(menuBeanList: List<IMenuBean>): List<IUIItemBean> {
        val result = ArrayList<IUIItemBean>()
        // There is one instance for the whole loop, so every device-edit bean sets a field on the
        // same item rather than creating its own.
        val deviceEditItem = DeviceEditItem()
        for (bean in menuBeanList) {
            when {
                bean.tag.equals(MenuTags.deviceEditTag()) -> {
                    //device image, name and position are grouped into one item
                    when {
                        // target is converted to Int and matched against resource ids. A
                        // device-edit bean whose target matches none of them still leads to the
                        // item being added below.
                        bean.target.toInt() == R.id.action_show_dev_img -> {
                            deviceEditItem.setDeviceImage(bean.subTitle)
                        }
                        bean.target.toInt() == R.id.action_rename -> {
                            deviceEditItem.setDeviceName(bean.subTitle)
                        }
                        bean.target.toInt() == R.id.action_dev_position -> {
                            deviceEditItem.setDevicePosition(bean.subTitle)
                        }
                    }
                    // The item sits where the first device-edit bean appeared, and later ones only
                    // fill in fields. For example, the beans [edit image, switch, edit rename]
                    // give [DeviceEditItem, MenuSwitchItem], with both the image and the name set.
                    if (!result.contains(deviceEditItem)) {
                        deviceEditItem.setTargetId(R.id.rl_panel_edit_device_rl)
                        result.add(deviceEditItem)
                    }
                }

                bean.menuTypeEnum === IMenuBean.MenuTypeEnum.SUBHEADING -> {
                    // Only a Boolean false skips the subheading. Null or non-Boolean data lets it
                    // through.
                    if (bean.data is Boolean) {
                        if (bean.data == false) {
                            continue
                        }
                    }

                    val subheadingItem = SubheadingItem()
                    subheadingItem.setTag(bean.tag)
                    subheadingItem.setTitle(bean.title)
                    result.add(subheadingItem)
                }
                // 三方控制页面
                bean.tag.equals(MenuTags.thirdControlTag()) -> {
                    // Null data skips the bean. Otherwise data must be a List, which is handed
                    // over as ThirdControlBean entries.
                    if (bean.data == null) {
                        continue
                    }

                    val subheadingItem = ThirdControlItem()
                    subheadingItem.setThirdControlBeans(bean.data as List<ThirdControlBean>)
                    result.add(subheadingItem)
                }

                bean.tag == MenuTags.switchTag() -> {
                    if (bean.data != null) {
                        if (bean.data is Boolean) {
                            if (bean.data == false) {
                                continue
                            }
                        }
                    }
                    val switchItem = MenuSwitchItem()
                    val switchMode = bean.switchMode
                    // Only a switchMode of 1 checks the switch. Any other value, such as 0, leaves
                    // it unchecked.
                    switchItem.setChecked(switchMode == 1)
                    switchItem.setTitle(bean.title)
                    switchItem.setTag(bean.tag)
                    result.add(switchItem)
                }
                //移除设备
                bean.tag.equals(MenuTags.removeTag()) -> {
                    val removeItem = RemoveItem()
                    removeItem.setTitle(bean.title)
                    removeItem.setTargetId(bean.target.toInt())
                    // Here data must be a RemoveEnum. Its toString becomes the item's tag in place
                    // of the bean's own tag.
                    removeItem.setTag((bean.data as RemoveEnum).toString())
                    result.add(removeItem)
                }

                bean.tag == MenuTags.colorTag() -> {
                    val colorItem = ColorItem()
                    // A height is set only when data is present, and data must then be an Int.
                    if (bean.data != null) {
                        colorItem.setHeight(bean.data as Int)
                    }
                    colorItem.setBackgroundColorRes(R.color.app_bg_color)
                    result.add(colorItem)
                }

                bean.tag.equals(MenuTags.textTag()) -> {
                    val textItem = MenuTextItem()
                    textItem.setTitle(bean.title)
                    textItem.setSubTitle(bean.subTitle)
                    textItem.setTag(bean.tag)
                    textItem.setTargetId(bean.target.toInt())
                    result.add(textItem)
                }
                //2、指定了副标题的item的形式
                TextUtils.isEmpty(bean.subTitle).not() -> {

                    val textItem = MenuTextItem()
                    textItem.setTitle(bean.title)
                    textItem.setSubTitle(bean.subTitle)
                    textItem.setTag(bean.tag)
                    textItem.setTargetId(bean.target.toInt())
                    result.add(textItem)

                }

                //3、点击类型itemType
                bean.isClick -> {
                    // The same Boolean-false filter as for switches: null or non-Boolean data
                    // keeps the item.
                    if (bean.data != null) {
                        if (bean.data is Boolean) {
                            if (bean.data == false) {
                                continue
                            }
                        }
                    }
                    val clickItem = MenuClickItem()
                    clickItem.setTitle(bean.title)
                    clickItem.setTag(bean.tag)
                    clickItem.setTargetId(bean.target.toInt())

                    val bundle = Bundle()
                    //特殊处理，跳转到某个网页
                    if (clickItem.getTargetId() == R.id.action_goto_web) {
                        bundle.putString("url", bean.data as String)
                    }
                    clickItem.setExtras(bundle)
                    result.add(clickItem)
                }
            }
        }
        //删掉最后的标题
        removeTrailingHeading(result)
        return result
    }

    /**
     * 如果指定标签的标题后面没有可点击项或文本项，就删掉该标题
     */
    fun removeTrailingHeading(datas: ArrayList<IUIItemBean>) {

        // Walking backwards, flag stays true until a click or text item is met, so it tells
        // whether any such item comes after the current position. Switches, colors and other item
        // kinds do not count.
        var flag = true
        // The scan and removal run on a copy, and datas is then refilled from it, so the caller's
        // list is changed in place.
        val clone = CopyOnWriteArrayList<IUIItemBean>()
        clone.addAll(datas)

        for (i in clone.indices.reversed()) {
            val item = clone[i]
            if (item is MenuClickItem || item is MenuTextItem) {
                flag = false
            } else
                if (item is SubheadingItem) {
                // Only the last removable subheading is checked, because the loop breaks there
                // whether or not it was removed. For example, [Sub, Click, Sub, Switch] loses only
                // the final Sub, while [Sub, Click] stays as it is.
                if (MenuTags.removableSubheadingTag().equals(item.getTag())) {
                    if (flag) {
                        clone.removeAt(i)
                    }
                    break
                }
            }
        }

        datas.clear()
        datas.addAll(clone)
    }
}
