/*
 * Any pairing page is shown by this one activity class. intent() stores the page's fragment class
 * name in an extra. onCreate turns that name back into a fragment through the fragment factory,
 * gives it all of the intent's extras as its arguments and adds it to the page container.
 */
package com.tuya.smart.deviceconfig.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tuya.smart.deviceconfig.R;

import unnamed.BaseAppActivity;

/**
 * The screen of one pairing page (a reset guide, a bind page): the page's fragment, opened with the intent's extras.
 */
public class DeviceConfigActivity extends BaseAppActivity {
    private static final String EXTRA_FRAGMENT = "config_fragment";

    public static Intent intent(Activity activity, Class<? extends Fragment> page) {
        return new Intent(activity, DeviceConfigActivity.class).putExtra(EXTRA_FRAGMENT, page.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_activity_page);
        // On recreation the fragment manager restores the page by itself, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            // The default factory builds the fragment by reflection, so the page class needs a
            // public no-argument constructor.
            Fragment page = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            page.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.config_page, page).commitNow();
        }
    }
}
