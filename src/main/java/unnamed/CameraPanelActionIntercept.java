/*
 * Gates panel clicks: a click whose key is in a fixed block set is held back for temporary users,
 * who are sent to login, while every other click proceeds through the callback.
 */
package unnamed;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.camera.base.R;
import com.tuya.smart.camera.base.intercept.IPanelActionIntercept;
import com.tuya.smart.camera.base.intercept.InterceptCallback;

import java.util.HashSet;

public class CameraPanelActionIntercept implements IPanelActionIntercept {

    /**
     * Keys are two string resource ids turned into decimal strings plus one action name, so a
     * click key must use that same form to match.
     */
    private HashSet<String> blockActions = new HashSet<>();

    public CameraPanelActionIntercept() {
        blockActions.add(String.valueOf(R.string.menu_title_share));
        blockActions.add(String.valueOf(R.string.help_and_feedback));
        blockActions.add("onThirdSupportClick");
    }

    @Override
    public void interceptClick(String click, InterceptCallback interceptCallback) {
        boolean intercept = false;
        L.d("PanelActionIntercept", "isInterceptClick: " + click);
        if (!TextUtils.isEmpty(click) && blockActions.contains(click)) {
            LoginUserService service = (LoginUserService) ServiceRegistry.getRegistry().getService(LoginUserService.class.getName());
            // With no login service registered, the click is allowed.
            if (service != null) {
                intercept = service.isTemporaryUser();
                L.d("PanelActionIntercept", "isTemporaryUser: " + intercept);
                if (intercept) {
                    service.requireLogin(AppServices.getApplication());
                }
            }
        }

        if (!intercept) {
            interceptCallback.proceed();
        }
    }
}
