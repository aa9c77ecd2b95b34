/*
 * Reacts only to the click and cancel actions, and both end in AntiLostManager.closeFindNotify().
 * Any other action that reaches this receiver is ignored.
 */
package com.tuya.smart.antlost.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AntiLostManager;

/**
 * The find-phone notification was clicked or cancelled: stop ringing.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("antilost_notification_clicked".equals(intent.getAction())
                || "antilost_notification_cancelled".equals(intent.getAction())) {
            AntiLostManager.INSTANCE.closeFindNotify();
        }
    }
}
