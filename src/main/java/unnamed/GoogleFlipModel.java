/*
 * Lets the presenter run the authorization-code request without seeing the network layer. It
 * builds its own business object when constructed and destroys it in onDestroy. It turns the
 * listener callbacks into results on the handler it was given: code 1 for success and 2 for
 * failure.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.google_flip.bean.GoogleFlipAuthCodeBean;

public class GoogleFlipModel extends BaseModel {
    private GoogleFlipBusiness business;

    public GoogleFlipModel(Context context, SafeHandler handler) {
        super(context, handler);
        initBusiness();
    }

    private void initBusiness() {
        business = new GoogleFlipBusiness();
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
    }

    public void requestAuthCode() {
        business.requestAuthCode(new Business.ResultListener<GoogleFlipAuthCodeBean>() {
            @Override
            public void onFailure(BusinessResponse response, GoogleFlipAuthCodeBean bean, String error) {
                // Code 2 matches the failure case in the presenter's handleMessage. It carries the
                // response's error code and message.
                resultError(2, response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, GoogleFlipAuthCodeBean bean, String error) {
                // Code 1 matches the success case, which reads the auth code from this bean.
                resultSuccess(1, bean);
            }
        });
    }
}
