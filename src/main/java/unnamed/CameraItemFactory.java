/*
 * Static builders that create the adapter item beans used for camera settings lists, each copying
 * its arguments onto a new item through setters or a constructor and returning it. No argument is
 * checked here, so nulls pass straight through to the item. createGridListItem is the one builder
 * that reads shared state, taking the current theme from CameraThemeManager.
 */
package unnamed;

import com.tuya.smart.camera.uiview.adapter.item.ButtonItem;
import com.tuya.smart.camera.uiview.adapter.item.ButtonMessageItem;
import com.tuya.smart.camera.uiview.adapter.item.CheckClickItem;
import com.tuya.smart.camera.uiview.adapter.item.CheckItem;
import com.tuya.smart.camera.uiview.adapter.item.ClickItem;
import com.tuya.smart.camera.uiview.adapter.item.GridListItem;
import com.tuya.smart.camera.uiview.adapter.item.NormaItem;
import com.tuya.smart.camera.uiview.adapter.item.SeekBarItem;
import com.tuya.smart.camera.uiview.adapter.item.SeekBarWithTitleItem;
import com.tuya.smart.camera.uiview.adapter.item.SwitchItem;
import com.tuya.smart.camera.uiview.adapter.item.TextItem;
import com.tuya.smart.camera.uiview.adapter.item.TitleItem;
import com.tuya.smart.camera.uiview.bean.ThirdControlBean;

import java.util.ArrayList;

/**
 * @Description : model's item factory
 */
public final class CameraItemFactory {
    /**
     * Fills id, title, subtitle, position, check status and clickability on a new
     * ButtonMessageItem, all copied as given.
     */
    public static ButtonMessageItem createButtonMessageItem(String id, String title, String subTitle, NormaItem.LOCATE locate, ButtonMessageItem.CHECK_STATUS status, boolean isClickable) {
        ButtonMessageItem buttonMessageItem = new ButtonMessageItem();
        buttonMessageItem.setId(id);
        buttonMessageItem.setTitle(title);
        buttonMessageItem.setSubTitle(subTitle);
        buttonMessageItem.setLocate(locate);
        buttonMessageItem.setCheckStatus(status);
        buttonMessageItem.setClickable(isClickable);
        return buttonMessageItem;
    }

    /**
     * Same as createCheckItemWithSubtitle but leaves the subtitle unset.
     */
    public static CheckItem createCheckItem(String id, String title, NormaItem.LOCATE locate, boolean isChecked) {
        CheckItem checkItem = new CheckItem();
        checkItem.setId(id);
        checkItem.setTitle(title);
        checkItem.setLocate(locate);
        checkItem.setChecked(isChecked);
        return checkItem;
    }

    public static CheckItem createCheckItemWithSubtitle(String id, String title, String subTitle, NormaItem.LOCATE locate, boolean isChecked) {
        CheckItem checkItem = new CheckItem();
        checkItem.setId(id);
        checkItem.setTitle(title);
        checkItem.setSubTitle(subTitle);
        checkItem.setLocate(locate);
        checkItem.setChecked(isChecked);
        return checkItem;
    }

    /**
     * Like createCheckClickItemWithArrow without setting text selectability or the arrow, so those
     * keep the item's defaults.
     */
    public static CheckClickItem createCheckClickItem(String id, String title, String subTitle, NormaItem.LOCATE locate, CheckClickItem.CHECK_STATUS status, boolean isClickable) {
        CheckClickItem checkClickItem = new CheckClickItem();
        checkClickItem.setId(id);
        checkClickItem.setTitle(title);
        checkClickItem.setSubTitle(subTitle);
        checkClickItem.setLocate(locate);
        checkClickItem.setCheckStatus(status);
        checkClickItem.setClickable(isClickable);
        return checkClickItem;
    }

    /**
     * The fullest CheckClickItem builder, adding a selectable-text flag and an arrow flag to the
     * fields createCheckClickItem sets.
     */
    public static CheckClickItem createCheckClickItemWithArrow(String id, String title, String subTitle, NormaItem.LOCATE locate, CheckClickItem.CHECK_STATUS status, boolean isClickable, boolean showArrow, boolean textIsSelectable) {
        CheckClickItem checkClickItem = new CheckClickItem();
        checkClickItem.setId(id);
        checkClickItem.setTitle(title);
        checkClickItem.setSubTitle(subTitle);
        checkClickItem.setLocate(locate);
        checkClickItem.setTextIsSelectable(textIsSelectable);
        checkClickItem.setCheckStatus(status);
        checkClickItem.setClickable(isClickable);
        checkClickItem.setShowArrow(showArrow);
        return checkClickItem;
    }

    /**
     * The only builder that takes an icon URL, stored as given alongside the usual text, position
     * and clickability.
     */
    public static ClickItem createClickItem(String id, String title, String subTitle, String iconUrl, NormaItem.LOCATE locate, boolean isClickable) {
        ClickItem clickItem = new ClickItem();
        clickItem.setId(id);
        clickItem.setTitle(title);
        clickItem.setSubTitle(subTitle);
        clickItem.setLocate(locate);
        clickItem.setIconUrl(iconUrl);
        clickItem.setClickable(isClickable);
        return clickItem;
    }

    /**
     * Delegates all setup to the ButtonItem constructor, so no position is set here.
     */
    public static ButtonItem createButtonItem(String id, String title) {
        return new ButtonItem(id, title);
    }

    /**
     * isOpen gives the switch's initial on or off state.
     */
    public static SwitchItem createSwitchItem(String id, String title, NormaItem.LOCATE locate, boolean isOpen) {
        SwitchItem switchItem = new SwitchItem();
        switchItem.setId(id);
        switchItem.setTitle(title);
        switchItem.setLocate(locate);
        switchItem.setOpen(isOpen);
        return switchItem;
    }

    /**
     * The id goes both to the constructor and to setId. The theme is read once here, so an item
     * built before a later pushTheme or popTheme keeps the old value.
     */
    public static GridListItem createGridListItem(String id, ArrayList<ThirdControlBean> list) {
        GridListItem childGrid = new GridListItem(id);
        childGrid.setList(list);
        childGrid.setId(id);
        childGrid.setCurThemeId(CameraThemeManager.getCurrentTheme());
        return childGrid;
    }

    /**
     * Plain title row; no theme is set, so the item keeps its default.
     */
    public static TitleItem createTitleItem(String id, String title) {
        TitleItem titleItem = new TitleItem();
        titleItem.setId(id);
        titleItem.setTitle(title);
        return titleItem;
    }

    /**
     * Differs from createTitleItem only by setting theme 1 on the item.
     */
    public static TitleItem createThemedTitleItem(String id, String title) {
        TitleItem titleItem = new TitleItem();
        titleItem.setId(id);
        titleItem.setTitle(title);
        titleItem.setTheme(1);
        return titleItem;
    }

    public static TextItem createTextItem(String id, String text) {
        return new TextItem(id, text);
    }

    /**
     * progress is passed to the constructor unchanged, with no range check here.
     */
    public static SeekBarItem createSeekBarItem(String id, int progress) {
        return new SeekBarItem(id, progress);
    }

    /**
     * Adds a title to the seek bar item; progress is likewise not checked.
     */
    public static SeekBarWithTitleItem createSeekBarWithTitleItem(String id, String title, int progress) {
        return new SeekBarWithTitleItem(id, title, progress);
    }
}
