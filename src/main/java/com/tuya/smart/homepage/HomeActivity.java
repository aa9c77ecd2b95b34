/*
 * Sets up the home screen's tab bar, the scene banner and the toolbar entries, and keeps the title
 * in step with the current home through a listener registered with the family service. Every tab
 * change goes through showTab. It marks the tab's button, shows the scene banner only on the home
 * tab, tells the toolbar whether the home page is showing and swaps in a new fragment for that
 * tab. A dialog request carried by the intent is shown both on creation and when a new intent
 * reaches the running activity. The listener and the scene banner are released in onDestroy.
 */
package com.tuya.smart.homepage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tuya.smart.R;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyGetter;
import com.tuya.smart.custom.toolbar.TuyaHomeToolbar;
import com.tuya.smart.personal.PersonalCenterFragment;
import com.tuya.smart.scene.main.view.SceneMainFragment;
import com.tuya.smart.homearmed.protection.HomeSecurityActivity;
import com.tuya.smart.homepage.device.management.view.DeviceManagementFragment;
import com.tuya.smart.homepage.mask.GuideView;
import com.tuya.smart.message.view.MessageCenterActivity;

import unnamed.ActivatorPageRouter;
import unnamed.AppServices;
import unnamed.HomeSceneListView;
import unnamed.GuideMaskLayer;
import unnamed.GuidePriority;

/**
 * The app's home screen: the current home's name, the toolbar entries and three tabs
 * (the home's devices, the scene list and the personal centre).
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Tab numbers are indexes into TAB_IDS and also the values createTab switches on.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_SCENE = 1;
    public static final int TAB_ME = 2;
    private static final int[] TAB_IDS = {R.id.homepage_tab_home, R.id.homepage_tab_scene, R.id.homepage_tab_me};

    private AbsFamilyService familyService;
    /**
     * Called by the family service with the current home; only the name is used, as the page
     * title.
     */
    private final OnCurrentFamilyGetter homeGetter = new OnCurrentFamilyGetter() {
        @Override
        public void onCurrentFamilyInfoGet(long homeId, String homeName) {
            ((TextView) findViewById(R.id.homepage_title)).setText(homeName);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_activity_home);
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A copy is made on each pass because the listener needs a final value. Tapping the
            // second button calls showTab(1).
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        ViewGroup banner = findViewById(R.id.homepage_scene_banner);
        // The banner's view and its refresh use the same HomeSceneListView instance that onDestroy
        // destroys.
        banner.addView(HomeSceneListView.getInstance(this).createView(getLayoutInflater(), banner, false));
        HomeSceneListView.getInstance(this).refreshScenes();
        findViewById(R.id.homepage_add_device).setOnClickListener(v -> ActivatorPageRouter.open(this, ActivatorPageRouter.PAGE_ADD_DEVICE));
        findViewById(R.id.iv_menu_security).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, HomeSecurityActivity.class));
            }
        });
        findViewById(R.id.homepage_menu_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MessageCenterActivity.class));
            }
        });
        familyService = AppServices.getService(AbsFamilyService.class.getName());
        familyService.register(homeGetter);
        // On recreation the fragment manager restores the fragment that was showing, so the home
        // tab is forced only on a fresh start.
        if (savedInstanceState == null) {
            showTab(TAB_HOME);
        }
        showRouteDialog(getIntent());
        showGuides();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showRouteDialog(intent);
    }

    /** The "home" route may ask for a dialog (e.g. the open panel's device was removed). */
    private void showRouteDialog(Intent intent) {
        // Only event_type show_dialog produces a dialog. Its OK button has no listener and just
        // closes it.
        if ("show_dialog".equals(intent.getStringExtra("event_type"))) {
            new AlertDialog.Builder(this).setMessage(intent.getStringExtra("dialog_txt"))
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /** The guide masks of the toolbar's entries, each shown once. */
    private void showGuides() {
        new GuideMaskLayer.Builder()
                .addGuide(GuidePriority.SECURITY, new GuideView(this, findViewById(R.id.iv_menu_security), getString(R.string.homepage_guide_security)))
                .build().reset();
    }

    /**
     * For example, showTab(TAB_SCENE) selects only the second button and hides the banner. It
     * tells the toolbar the home page is not shown and puts a new SceneMainFragment under the tag
     * tab1.
     */
    public void showTab(int tab) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == tab);
        }
        findViewById(R.id.homepage_scene_banner).setVisibility(tab == TAB_HOME ? View.VISIBLE : View.GONE);
        TuyaHomeToolbar.getInstance().getState().setOnHomePage(tab == TAB_HOME);
        // Each call builds a new fragment, so returning to a tab starts it afresh. commitNow
        // applies the swap before showTab returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.homepage_content, createTab(tab), "tab" + tab)
                .commitNow();
    }

    private Fragment createTab(int tab) {
        switch (tab) {
            case TAB_SCENE:
                return new SceneMainFragment();

            case TAB_ME:
                return new PersonalCenterFragment();

            // TAB_HOME and any number outside the three tabs both get the device list.
            default:
                return new DeviceManagementFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate before the activity goes away.
        familyService.unregister(homeGetter);
        HomeSceneListView.getInstance(this).destroy();
        super.onDestroy();
    }
}
