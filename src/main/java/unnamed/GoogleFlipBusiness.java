/*
 * Issues two network requests through the Business base class, one to generate an authorization
 * code and one to fetch link info. Each needs a logged-in session, returns at once, and hands the
 * parsed bean or the error to the given listener.
 */
package unnamed;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.google_flip.bean.GoogleFlipAuthCodeBean;
import com.tuya.smart.sociallogin_api.bean.GoogleDpLinkBean;

public class GoogleFlipBusiness extends Business {


    public void requestAuthCode(Business.ResultListener<GoogleFlipAuthCodeBean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.proxy.authorization.code.generate", "1.0");
        apiParams.setSessionRequire(true);
        // Asks the code generator for the direct_action skill type.
        apiParams.putPostData("skillType", "direct_action");
        this.asyncRequest(apiParams, GoogleFlipAuthCodeBean.class, resultListener);
    }

    public void requestDpLink(Business.ResultListener<GoogleDpLinkBean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.proxy.login.link.getGoogleLinkInfo", "1.0");
        apiParams.setSessionRequire(true);
        this.asyncRequest(apiParams, GoogleDpLinkBean.class, resultListener);
    }


}
