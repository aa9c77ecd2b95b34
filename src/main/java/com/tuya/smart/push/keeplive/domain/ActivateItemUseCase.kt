package com.tuya.smart.push.keeplive.domain

import android.app.Activity
import android.content.Intent
import android.provider.Settings

/** Opens the phone's settings page of a check item. */
class ActivateItemUseCase {
    operator fun invoke(activity: Activity, item: CheckItem) {
        activity.startActivity(Intent(item.settingsAction).putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName))
    }
}
