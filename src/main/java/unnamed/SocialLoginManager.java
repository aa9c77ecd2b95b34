package unnamed;

import com.tuya.smart.sociallogin_api.ITuyaFacebookLogin;
import com.tuya.smart.sociallogin_api.ITuyaTwitterLogin;

/**
 * The social sign-in services registered at start, or null where a build has none.
 */
public class SocialLoginManager {

    /**
     * Looked up by the interface's class name; a service registered under any other key is not
     * found.
     */
    public static ITuyaTwitterLogin getTwitterLogin() {
        return AppServices.getService(ITuyaTwitterLogin.class.getName());
    }

    public static ITuyaFacebookLogin getFacebookLogin() {
        return AppServices.getService(ITuyaFacebookLogin.class.getName());
    }
}
