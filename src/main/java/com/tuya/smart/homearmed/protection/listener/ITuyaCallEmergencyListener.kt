/*
 * Callback that receives the alarm contact for an emergency call.
 */
package com.tuya.smart.homearmed.protection.listener

import com.tuya.smart.optimus.security.base.api.bean.alarm.AlarmContactBean

interface ITuyaCallEmergencyListener {
    fun onCallEmergency(contact: AlarmContactBean)
}
