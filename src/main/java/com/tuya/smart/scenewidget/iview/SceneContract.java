package com.tuya.smart.scenewidget.iview;

import com.tuya.smart.scenewidget.bean.ShortcutCommandBean;
import com.tuya.smart.scenewidget.bean.WidgetItemBean;

import java.util.List;

/**
 * The scene widget: its view (what the widget shows) and presenter (what it does).
 */
public interface SceneContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** The home's name. */
        void updateTitle(String title);

        /** No home: show the tip. */
        void updateNoneContentTip();

        /** Show the scenes again. */
        void updateGrid();

        /**
         * The items to show, as the widget stores them.
         */
        void updateGridView(List<WidgetItemBean> items);
    }

    interface Presenter {
        /** Loads the current home's scenes. */
        void loadScenes();

        /** Loads them again. */
        void refreshScenes();

        /** Runs the scene. */
        void executeScene(ShortcutCommandBean command);
    }
}
