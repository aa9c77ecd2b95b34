/*
 * Keeps the widget's scene list as one JSON string under the key items in the private preferences
 * file scene_widget. setWidgetItems reduces each scene to its id and name and writes them with
 * apply, which saves in the background; getWidgetItems parses them back, or gives an empty list
 * when nothing was saved.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scenewidget.bean.WidgetItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The manual scenes the widget offers, kept across starts of the app.
 */
public class WidgetDataStore {

    public static List<WidgetItemBean> getWidgetItems() {
        String json = AppServices.getApplication().getSharedPreferences("scene_widget", Context.MODE_PRIVATE).getString("items", null);
        return json == null ? new ArrayList<>() : JSON.parseArray(json, WidgetItemBean.class);
    }

    /**
     * The new list replaces the whole stored one; an empty input stores an empty JSON array.
     */
    public static void setWidgetItems(List<SmartSceneBean> scenes) {
        List<WidgetItemBean> items = new ArrayList<>();
        for (SmartSceneBean scene : scenes) {
            WidgetItemBean item = new WidgetItemBean();
            item.setSceneId(scene.getId());
            item.setName(scene.getName());
            items.add(item);
        }
        AppServices.getApplication().getSharedPreferences("scene_widget", Context.MODE_PRIVATE).edit()
                .putString("items", JSON.toJSONString(items)).apply();
    }
}
