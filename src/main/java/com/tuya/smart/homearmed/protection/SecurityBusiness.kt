/*
 * Every call follows the same path. params builds the request for an API name at version 1.0,
 * scoped to this home. One of Business's async helpers sends it and parses the answer. answer
 * wraps the caller's callback, so success passes on the parsed result and failure goes to the
 * shared onError. Callers therefore supply only a success block.
 */
package com.tuya.smart.homearmed.protection

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.optimus.security.base.api.bean.alarm.AlarmContactBean
import com.tuya.smart.optimus.security.base.api.bean.armed.HomeStateBean
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean
import unnamed.SecurityMode

/** The cloud calls of one home's security; a failed call hands the cloud's message to [onError]. */
class SecurityBusiness(private val homeId: Long, private val onError: (String?) -> Unit) : Business() {

    private fun params(apiName: String) = ApiParams(apiName, "1.0").apply { setGid(homeId) }

    private fun <T> answer(done: (T) -> Unit) = object : ResultListener<T> {
        // A missing response passes null as the message.
        override fun onFailure(response: BusinessResponse?, result: T?, apiName: String?) = onError(response?.errorMsg)

        override fun onSuccess(response: BusinessResponse?, result: T, apiName: String?) = done(result)
    }

    /**
     * The state is parsed as a single plain string, which the screen turns into a SecurityMode.
     */
    fun getMode(done: (String) -> Unit) =
            asyncRequest(params("tuya.m.security.home.state"), String::class.java, answer(done))

    /** Arms the home in the mode (or disarms it); answers the state of each gateway. */
    fun arm(mode: SecurityMode, done: (ArrayList<HomeStateBean>) -> Unit) =
            asyncArrayList(params("tuya.m.security.mode.arm").apply { putPostData("mode", mode.name) }, HomeStateBean::class.java, answer(done))

    fun getEmergencyContacts(done: (ArrayList<EmergencyContactBean>) -> Unit) =
            asyncArrayList(params("tuya.m.security.emergency.contacts"), EmergencyContactBean::class.java, answer(done))

    /**
     * The whole list is posted as one JSON string under "contacts", so the list's order is the
     * saved order.
     */
    fun saveEmergencyContacts(contacts: List<EmergencyContactBean>, done: (Boolean) -> Unit) =
            asyncRequestBoolean(params("tuya.m.security.emergency.contacts.save").apply { putPostData("contacts", JSON.toJSONString(contacts)) }, answer(done))

    fun getAlarmContacts(done: (ArrayList<AlarmContactBean>) -> Unit) =
            asyncArrayList(params("tuya.m.security.alarm.contacts"), AlarmContactBean::class.java, answer(done))

    /**
     * Alarms stay raw JSON objects; the screen reads their fields by key.
     */
    fun getAlarms(done: (ArrayList<JSONObject>) -> Unit) =
            asyncArrayList(params("tuya.m.security.alarm.list"), JSONObject::class.java, answer(done))

    /** The sensors armed in the mode. */
    fun getModeSensors(mode: SecurityMode, done: (ArrayList<String>) -> Unit) =
            asyncArrayList(params("tuya.m.security.mode.sensors").apply { putPostData("mode", mode.name) }, String::class.java, answer(done))

    /**
     * Posts the mode by its constant name, for example AWAY, and the device ids as a JSON array
     * string such as ["a","b"].
     */
    fun saveModeSensors(mode: SecurityMode, devIds: List<String>, done: (Boolean) -> Unit) =
            asyncRequestBoolean(params("tuya.m.security.mode.sensors.save").apply {
                putPostData("mode", mode.name)
                putPostData("devIds", JSON.toJSONString(devIds))
            }, answer(done))
}
