package com.tuya.smart.scenewidget.iview;

import com.tuya.smart.scenewidget.bean.ShortcutCommandBean;
import com.tuya.smart.scenewidget.bean.WidgetItemBean;

import java.util.List;

/**
 * The scene widget: its view (what the widget shows) and presenter (what it does).
 */
public interface SceneContract {

    interface View {
        void a(Presenter presenter);

        /** The home's name. */
        void a(String title);

        /** No home: show the tip. */
        void a();

        /** Show the scenes again. */
        void b();

        void a(List<WidgetItemBean> items);
    }

    interface Presenter {
        /** Loads the current home's scenes. */
        void a();

        /** Loads them again. */
        void b();

        /** Runs the scene. */
        void a(ShortcutCommandBean command);
    }
}
