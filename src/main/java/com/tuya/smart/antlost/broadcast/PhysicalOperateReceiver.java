package com.tuya.smart.antlost.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AntiLostManager;
import unnamed.FindAlertNotifier;

/**
 * The user handles the phone (closes the system dialogs, turns the volume down, unlocks it): stop the anti-lost alarms.
 */
public class PhysicalOperateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())
                && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0)
                >= intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0)) {
            // raised, as the alarms do themselves
            return;
        }
        FindAlertNotifier.getInstance().closeAlert();
        AntiLostManager.INSTANCE.closeFindNotify();
    }
}
