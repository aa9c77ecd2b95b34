package com.tuya.smart.antlost.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.FindAlertNotifier;

/**
 * Beacon scan results of the anti-lost tags ("antilost_find_show"), and the close of their alert ("antilost_find_close").
 */
public class BeaconBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("antilost_find_show".equals(intent.getAction())) {
            FindAlertNotifier.getInstance().onScanResult(context, intent);
        } else if ("antilost_find_close".equals(intent.getAction())) {
            FindAlertNotifier.getInstance().closeAlert();
        }
    }
}
