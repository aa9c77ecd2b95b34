/*
 * Asks the server to initialize home security data for one home, using a versioned API call bound
 * to that home id as its gid. The request runs asynchronously and its outcome is only logged, so
 * callers get no result or error back.
 */
package unnamed

import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.TuyaApiParams
import com.tuya.smart.android.network.http.BusinessResponse

class HomeArmedInitBusiness : Business() {
    /**
     * 家庭安防数据初始化
     */
    fun initializeSecurityHome(homeId: Long) {
        val apiParams = ApiParams("tuya.m.security.home.initialize", "1.0")
        apiParams.setGid(homeId)
        asyncRequest(apiParams as TuyaApiParams, Boolean::class.java, object : Business.ResultListener<Boolean> {
            override fun onFailure(response: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                // The safe call keeps a missing response from throwing; the log then shows null as
                // the message.
                L.d("HomeArmedInitBusiness", "HomeArmedInitBusiness initializeSecurityHome onFailure : ${response?.errorMsg}")
            }

            override fun onSuccess(response: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                L.d("HomeArmedInitBusiness", "HomeArmedInitBusiness initializeSecurityHome onSuccess")
            }
        })
    }

    companion object
}
