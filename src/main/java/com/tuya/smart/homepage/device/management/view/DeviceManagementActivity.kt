/*
 * Hosts the device management fragment over the whole content area, with EXTRA_MANAGE set to true
 * in its arguments.
 */
package com.tuya.smart.homepage.device.management.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Device management, opened from the home screen's device tab. */
class DeviceManagementActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the fragment only on first creation; after a recreation the fragment manager
        // restores the existing one, so adding again would stack a second fragment.
        if (savedInstanceState == null) {
            val fragment = DeviceManagementFragment()
            fragment.arguments = Bundle().apply { putBoolean(DeviceManagementFragment.EXTRA_MANAGE, true) }
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }
    }
}
