/*
 * Pages pinned scenes two at a time for a ViewPager. setScenes replaces the list, and every page
 * is rebuilt because getItemPosition marks all of them stale. Each page is a row of equal-width
 * name views, and a tap tells the listener the scene's index in the whole list.
 */
package com.tuya.smart.scene.ui.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePagerAdapter;

/**
 * The home scene banner's pages: two pinned scenes a page; a tap on one tells the listener.
 */
public class HomeScenePagerAdapter extends BasePagerAdapter {
    private static final int PER_PAGE = 2;
    private final Context context;
    private final List<SmartSceneBean> scenes = new ArrayList<>();
    private OnSceneClickListener listener;

    public interface OnSceneClickListener {
        void onSceneClick(int position, SmartSceneBean sceneBean);
    }

    public HomeScenePagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnSceneClickListener(OnSceneClickListener listener) {
        this.listener = listener;
    }

    public void setScenes(List<SmartSceneBean> list) {
        scenes.clear();
        scenes.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division: 5 scenes give (5 + 1) / 2 = 3 pages, and an empty list gives 0.
        return (scenes.size() + PER_PAGE - 1) / PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-create every page on
        // notifyDataSetChanged, so pages show the new list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        LinearLayout pageView = new LinearLayout(context);
        // Page 2 of 5 scenes runs i from 4 to min(5, 6) = 5, giving one scene on the last page.
        for (int i = page * PER_PAGE; i < Math.min(scenes.size(), (page + 1) * PER_PAGE); i++) {
            final int position = i;
            TextView sceneView = new TextView(context);
            sceneView.setText(scenes.get(i).getName());
            sceneView.setOnClickListener(v -> {
                if (listener != null) {
                    // The scene is read from the list at tap time; position indexes the whole
                    // list, not the page.
                    listener.onSceneClick(position, scenes.get(position));
                }
            });
            // Width 0 with weight 1 splits the row equally between the page's scenes.
            pageView.addView(sceneView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        container.addView(pageView);
        // The page view itself is the key object, which isViewFromObject compares by identity.
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int page, Object object) {
        container.removeView((View) object);
    }
}
