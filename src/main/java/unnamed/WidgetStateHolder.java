/*
 * One process-wide instance holds the widget's title, empty-state tip and scene items, and each
 * access is synchronized on it. setNoneContentTip also clears the items, and setItems stores a
 * copy, so later changes to the caller's list don't reach it; getItems, however, returns the held
 * list itself.
 */
package unnamed;

import com.tuya.smart.scenewidget.bean.WidgetItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the scene widget shows: the home's name, or the tip when there is nothing to show, and the scenes.
 */
public class WidgetStateHolder {
    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final WidgetStateHolder INSTANCE = new WidgetStateHolder();
    private String title;
    private String noneContentTip;
    private List<WidgetItemBean> items = new ArrayList<>();

    public static WidgetStateHolder getInstance() {
        return INSTANCE;
    }

    public synchronized String getTitle() {
        return title;
    }

    public synchronized void setTitle(String title) {
        this.title = title;
    }

    public synchronized String getNoneContentTip() {
        return noneContentTip;
    }

    public synchronized void setNoneContentTip(String noneContentTip) {
        this.noneContentTip = noneContentTip;
        this.items = new ArrayList<>();
    }

    public synchronized List<WidgetItemBean> getItems() {
        return items;
    }

    public synchronized void setItems(List<WidgetItemBean> items) {
        this.items = new ArrayList<>(items);
    }
}
