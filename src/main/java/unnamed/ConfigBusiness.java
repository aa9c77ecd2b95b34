package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.deviceconfig.base.bean.ProductInfoBean;
import com.tuya.smart.interior.config.bean.ActiveTokenBean;
import com.tuya.smart.interior.config.bean.ConfigDevResp;

import java.util.List;

/**
 * The cloud calls of pairing: the activation token of the current home, the devices activated with a token,
 * product info, sharing the new devices and the pairing guide of a mode.
 */
public class ConfigBusiness extends Business {
    private final ProductInfoRequest productInfoRequest = new ProductInfoRequest();

    public void requestActiveToken(ResultListener<ActiveTokenBean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.token.create", "1.0");
        params.putPostData("homeId", CurrentHomeHelper.getCurrentHomeId());
        asyncRequest(params, ActiveTokenBean.class, listener);
    }

    public void queryConfigDevices(String token, ResultListener<ConfigDevResp> listener) {
        ApiParams params = new ApiParams("tuya.m.device.list.token", "1.0");
        params.putPostData("token", token);
        asyncRequest(params, ConfigDevResp.class, listener);
    }

    public void queryProductInfo(String productId, String devId, String mac, ResultListener<ProductInfoBean> listener) {
        productInfoRequest.requestProductInfo(productId, devId, mac, listener);
    }

    /** Shares the devices with the homes that asked for them with their activation tokens. */
    public void shareDevices(List<String> tokens, List<String> devIds) {
        ApiParams params = new ApiParams("tuya.m.device.share.token", "1.0");
        params.putPostData("tokens", tokens);
        params.putPostData("devIds", devIds);
        asyncRequestBoolean(params, null);
    }

    /** The reset guide of a pairing mode: its video and help page ("videoUrl", "helpUrl"). */
    public void queryLinkModeGuide(int linkMode, ResultListener<JSONObject> listener) {
        ApiParams params = new ApiParams("tuya.m.device.config.guide.get", "1.0");
        params.putPostData("linkMode", linkMode);
        asyncRequest(params, JSONObject.class, listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        productInfoRequest.onDestroy();
    }
}
