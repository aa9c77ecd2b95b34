// Stand-in for the maker's SDK push bean (can't be had here): an alarm pushed to the phone.
package com.tuya.smart.android.push.bean;

public class PushAlarmBean {
}
