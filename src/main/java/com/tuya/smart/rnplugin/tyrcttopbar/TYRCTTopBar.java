/*
 * A React Native view manager that supplies a native Toolbar for a panel screen.
 * createViewInstance reads panel info from the current activity, builds a TopBarConfig and a
 * TopMenuKit from it, and sets the initial title. The prop setters add a back icon that finishes
 * the activity and a right menu that opens the menu kit's menu. The constructor registers an
 * activity-result listener that either finishes the activity or retitles the toolbar. The fields
 * set in createViewInstance are read by the click listeners, the title setter and the result
 * handler, so those rely on a view having been created first.
 */
package com.tuya.smart.rnplugin.tyrcttopbar;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.tuya.android.tracker.core.ViewTrackerAgent;

import unnamed.PanelInfoUtils;
import unnamed.TopBarConfig;
import unnamed.TopMenuKit;
import unnamed.TopMenuKitFactory;

public class TYRCTTopBar extends SimpleViewManager<Toolbar> implements ITYRCTTopBarSpec<Toolbar> {

    private TopBarConfig mConfig;
    private TopMenuKit mTopMenuKit;
    private Toolbar toolbar;
    private ThemedReactContext mContext;
    private ReactContext mReactContext;

    /**
     * The View-typed overloads cast to Toolbar and forward to the Toolbar-typed setters, so both
     * signatures behave the same.
     */
    @ReactProp(name = "showBackIcon")
    public void setShowBackIcon(View viewer, boolean showIcon) {
        setShowBackIcon((Toolbar) viewer, showIcon);
    }

    @ReactProp(name = "showRightMenu")
    public void setShowRightMenu(View viewer, boolean show) {
        setShowRightMenu((Toolbar) viewer, show);
    }

    @ReactProp(name = "title")
    public void setTitle(View viewer, String title) {
        setTitle((Toolbar) viewer, title);
    }

    @ReactProp(name = "showBackIcon")
    public void setShowBackIcon(Toolbar viewer, boolean showIcon) {
        // Only true does anything; false does not remove an icon or listener added earlier.
        if (showIcon) {
            viewer.setNavigationIcon(R.drawable.tysmart_back_white);
            viewer.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewTrackerAgent.onClick(v);
                    // Finishes whichever activity is current at click time, looked up through
                    // mContext, which createViewInstance assigns.
                    mContext.getCurrentActivity().finish();
                }
            });
        }
    }


    @ReactProp(name = "showRightMenu")
    public void setShowRightMenu(Toolbar viewer, boolean show) {
        if (show) {
            viewer.inflateMenu(R.menu.panel_toolbar_default);
            // Every item click opens the menu kit's menu, whichever item was tapped; returning
            // false reports the click as not consumed.
            viewer.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    mTopMenuKit.showMenu(mContext.getCurrentActivity());
                    return false;
                }
            });
        }
    }

    @ReactProp(name = "title")
    public void setTitle(Toolbar viewer, String title) {
        // Only this config type lets React update the native title
        if (mConfig.getType() == 4) {
            viewer.setTitle(title);
        }
    }

    /**
     * Prefers a child TextView with id toolbar_title and falls back to the Toolbar's built-in
     * title; it only reaches the toolbar held in the field, which is the most recently created
     * one.
     */
    private void updateTopBarTitleForNative(String title) {
        if (toolbar != null) {
            TextView tv = toolbar.findViewById(R.id.toolbar_title);
            if (tv != null) {
                tv.setText(title);
            } else {
                toolbar.setTitle(title);
            }
        }
    }

    @Override
    protected Toolbar createViewInstance(ThemedReactContext reactContext) {
        // These fields are overwritten on each call, so the shared state always reflects the last
        // view created.
        mReactContext = reactContext;
        toolbar = new Toolbar(reactContext);
        Activity activity = reactContext.getCurrentActivity();
        // The device, group, UI type and product values all come from the activity current at
        // creation time.
        mConfig = new TopBarConfig.Builder().setDeviceId(PanelInfoUtils.getDeviceId(activity)).setGroupId(PanelInfoUtils.getGroupId(activity)).setUiType(
                PanelInfoUtils.getUiType(activity)).setProductId(PanelInfoUtils.getProductId(activity)).build();
        mTopMenuKit = TopMenuKitFactory.create(mConfig);
        toolbar.setPopupTheme(R.style.ToolbarPopupTheme);
        toolbar.setTitleTextAppearance(reactContext, R.style.toolbar_action_text);
        mContext = reactContext;
        // The initial title comes from the menu kit; a title prop can replace it only under the
        // config type check in setTitle.
        toolbar.setTitle(mTopMenuKit.getTitle());
        return toolbar;
    }

    @Override
    public String getName() {
        return "TYRCTTopBar";
    }

    public TYRCTTopBar(ReactContext context) {
        this.mReactContext = context;
        // The listener is registered once per manager instance, not once per created view.
        context.addActivityEventListener(createActivityEventListener());
    }

    private static final int REQUEST_CODE_CUSTOM_MENU = 1092;

    private ActivityEventListener createActivityEventListener() {
        return new BaseActivityEventListener() {

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // All three conditions must hold; other request codes, non-OK results and results
                // without data are ignored.
                if (requestCode == REQUEST_CODE_CUSTOM_MENU && resultCode == Activity.RESULT_OK && data != null) {
                    final boolean needExit = data.getBooleanExtra("extra_result_need_exit", false);
                    // The exit flag takes precedence, and the title extra is read only when no
                    // exit is requested; a missing or empty title leaves the current title
                    // unchanged.
                    if (needExit) {
                        activity.finish();
                    } else {
                        final String title = data.getStringExtra("extra_result_change_title");
                        if (!TextUtils.isEmpty(title)) {
                            updateTopBarTitleForNative(title);
                        }
                    }
                }
            }
        };
    }
}
