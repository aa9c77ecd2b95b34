/*
 * Reads the phone's current state on every call and returns two items in a fixed order,
 * notifications first and then battery. Each item holds its done flag and the settings action a
 * tap opens. Nothing is cached.
 */
package com.tuya.smart.push.keeplive.domain

import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.tuya.smart.R

/** The settings push needs (notifications allowed, no battery optimisation) and whether the phone has them. */
class GetCheckListUseCase(private val context: Context) {
    operator fun invoke(): List<CheckItem> = listOf(
            CheckItem(R.string.push_keeplive_notifications, NotificationManagerCompat.from(context).areNotificationsEnabled(),
                    Settings.ACTION_APP_NOTIFICATION_SETTINGS),
            CheckItem(R.string.push_keeplive_battery,
                    (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName),
                    Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
}
