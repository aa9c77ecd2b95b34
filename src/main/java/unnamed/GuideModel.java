package unnamed;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

/**
 * Sends a verification code from the logged-in (guest) account, for the account the guest registers.
 */
public class GuideModel extends Business {

    public void sendCode(String userName, String regionCode, String countryCode, int type, ResultListener<String> listener) {
        ApiParams params = new ApiParams("tuya.m.user.verifycode.send", "1.0");
        params.putPostData("username", userName);
        params.putPostData("region", regionCode);
        params.putPostData("countryCode", countryCode);
        params.putPostData("type", type);
        asyncRequest(params, String.class, listener);
    }
}
