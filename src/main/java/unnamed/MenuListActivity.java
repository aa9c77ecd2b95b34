/*
 * Builds its layout in code: a vertical LinearLayout holding a MenuAdapter list, which fills
 * whatever space the views added by subclasses leave. showMenus keeps its own copy of the rows, so
 * each bound row can find its MenuBean by position and pass it to onMenuClick.
 */
package unnamed;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that shows a menu (MenuAdapter rows) under optional views of its own, and hands on the row clicked.
 */
public abstract class MenuListActivity extends AppCompatActivity {
    /**
     * This list must match the adapter's rows position by position; showMenus refills both
     * together.
     */
    protected final List<MenuBean> menus = new ArrayList<>();
    protected LinearLayout content;
    protected RecyclerView list;
    protected MenuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // An anonymous subclass, so each bound row gets a click handler in addition to
        // MenuAdapter's own binding.
        adapter = new MenuAdapter(this) {
            @Override
            public void onBindViewHolder(MenuViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final MenuBean menu = menus.get(position);
                // The listener is set again on every bind, because a recycled holder shows another
                // position. The final local captures that position's bean.
                holder.itemView.setOnClickListener(v -> onMenuClick(menu));
            }
        };
        list.setAdapter(adapter);
        // Height 0 with weight 1 makes the list take the height that other children of content
        // leave.
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
    }

    protected void showMenus(List<MenuBean> menuBeans) {
        menus.clear();
        menus.addAll(menuBeans);
        // The same list is passed on, so the adapter and menus hold the same rows.
        adapter.setMenuBeans(menuBeans);
    }

    protected abstract void onMenuClick(MenuBean menu);
}
