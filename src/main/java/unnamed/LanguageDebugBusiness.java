/*
 * Sends one session-authenticated request that posts a language bucket name, and asynchronously
 * delivers the parsed LanguageResourceBean, or the failure, to the given listener.
 */
package unnamed;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.multilingual.bean.LanguageResourceBean;

public class LanguageDebugBusiness extends Business {

    public void fetchLanguageResource(String bucket, ResultListener<LanguageResourceBean> listener){
        ApiParams apiParams = new ApiParams("tuya.m.language.debug", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("languageBucket", bucket);
        asyncRequest(apiParams, LanguageResourceBean.class, listener);
    }

}
