/*
 * Posts the phone maker's name as the brand and reports the answer to done asynchronously. A
 * failed request reports null, the same as a success with no URL.
 */
package com.tuya.smart.push.keeplive.domain

import android.os.Build
import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse

/** Asks the cloud for the help page on keeping push alive on this phone's brand. */
class ObtainGuideUrlUseCase : Business() {
    operator fun invoke(done: (String?) -> Unit) {
        val params = ApiParams("tuya.m.push.keeplive.guide", "1.0").apply { putPostData("brand", Build.MANUFACTURER) }
        asyncRequest(params, String::class.java, object : ResultListener<String> {
            override fun onFailure(response: BusinessResponse?, url: String?, apiName: String?) = done(null)

            override fun onSuccess(response: BusinessResponse?, url: String?, apiName: String?) = done(url)
        })
    }
}
