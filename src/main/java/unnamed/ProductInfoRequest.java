/*
 * Posts a session-bound request for product info and passes the parsed ProductInfoBean to the
 * listener asynchronously.
 */
package unnamed;

import android.text.TextUtils;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.deviceconfig.base.bean.ProductInfoBean;

public class ProductInfoRequest extends Business {

    public void requestProductInfo(String productId, String deviceId, String mac, ResultListener<ProductInfoBean> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.product.info.get", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("productId", productId);
        // A non-empty MAC takes priority and is sent with an empty uuid; otherwise deviceId goes
        // as uuid and mac is sent empty.
        if (!TextUtils.isEmpty(mac)){
            apiParams.putPostData("uuid", "");
            apiParams.putPostData("mac", mac);
        } else {
            apiParams.putPostData("uuid", deviceId);
            apiParams.putPostData("mac", "");
        }
        asyncRequest(apiParams, ProductInfoBean.class, listener);
    }

}
