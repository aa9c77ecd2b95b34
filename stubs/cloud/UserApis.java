// Part of the cloud stand-in (see Cloud): accounts and sessions. "users": uid -> User, "passwords": uid -> password,
// "codes": account -> verification code sent, "verified": account -> true once its code was verified,
// "thirdAccounts": type:token -> uid, "authCodes": code -> uid, "storageSigns" / "files": the file storage.
package cloud;

import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.interior.bean.UserExBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

final class UserApis {
    /** The cloud's own web pages (privacy policy, service agreement, FAQ). */
    static final String PAGES = "https://app.tuya.com/";
    private static final Random RANDOM = new Random();
    private static long nextUid = 100000;

    static void install() {
        Cloud.api("tuya.m.user.mobile.passwd.login", false, r -> session(withPassword(account(r.need("mobile")), r.need("passwd"))));
        Cloud.api("tuya.m.user.email.password.login", false, r -> session(withPassword(account(r.need("email")), r.need("passwd"))));
        Cloud.api("tuya.m.user.uid.password.login", false, r -> session(withPassword(Cloud.<String, User>table("users").get(r.need("uid")), r.need("passwd"))));
        Cloud.api("tuya.m.user.mobile.code.login", false, r -> {
            useCode(r.need("mobile"), r.need("code"));
            return session(account(r.need("mobile")));
        });
        Cloud.api("tuya.m.user.mobile.verified.login", false, r -> {
            if (Cloud.table("verified").remove(r.need("mobile")) == null) {
                throw Cloud.fail("NOT_VERIFIED", "verify the phone number first");
            }
            return session(account(r.need("mobile")));
        });
        Cloud.api("tuya.m.user.register", false, r -> register(r) != null);
        Cloud.api("tuya.m.user.code.register", false, r -> {
            useCode(r.need("username"), r.need("code"));
            return session(register(r));
        });
        Cloud.api("tuya.m.user.verifycode.send", false, r -> {
            String username = r.need("username");
            if (username.isEmpty()) {
                throw Cloud.fail("PARAM_ILLEGAL", "enter the phone number or e-mail address");
            }
            if (r.integer("type") == 1 && find(username) != null) {
                throw Cloud.fail("USER_NAME_IS_EXIST", "the account is already registered");
            }
            // The code is only kept in "codes" for useCode to check. Unlike the real cloud,
            // nothing is sent to the phone number or e-mail address.
            Cloud.table("codes").put(username, String.format("%06d", RANDOM.nextInt(1000000)));
            return true;
        });
        Cloud.api("tuya.m.user.verifycode.verify", false, r -> {
            useCode(r.need("username"), r.need("code"));
            Cloud.table("verified").put(r.need("username"), true);
            return true;
        });
        Cloud.api("tuya.m.user.account.check", false, r -> {
            User user = find(r.need("username"));
            return user != null && r.need("passwd").equals(Cloud.table("passwords").get(user.getUid()));
        });
        Cloud.api("tuya.m.user.timezone.update", true, r -> {
            me(r).setTimezoneId(r.need("timezoneId"));
            return true;
        });
        Cloud.api("tuya.m.user.nick.update", true, r -> {
            me(r).setNickName(r.need("nickName"));
            return true;
        });
        Cloud.api("tuya.m.user.tempunit.update", true, r -> {
            me(r).setTempUnit(r.integer("tempUnit"));
            return true;
        });
        Cloud.api("tuya.m.user.info.get", true, r -> details(me(r)));
        Cloud.api("tuya.m.user.logout", true, r -> {
            Cloud.closeSession();
            return Collections.singletonMap("success", true);
        });
        Cloud.api("tuya.m.storage.sign", true, r -> {
            String url = "https://" + CloudStorage.HOST + "/" + r.need("bizType") + "/" + r.uid() + "/" + r.need("fileName");
            Cloud.table("storageSigns").put(url, r.uid());
            Map<String, Object> sign = new HashMap<>();
            sign.put("url", url);
            sign.put("headers", Collections.singletonMap("Content-Type", "image".equals(r.str("type")) ? "image/jpeg" : "application/octet-stream"));
            return sign;
        });
        Cloud.api("tuya.m.user.info.update", true, r -> {
            String url = "https://" + CloudStorage.HOST + "/avatar/" + r.uid() + "/" + r.need("headPic");
            if (!Cloud.table("files").containsKey(url)) {
                throw Cloud.fail("FILE_NOT_FOUND", "the avatar was not uploaded");
            }
            User user = me(r);
            user.setHeadPic(url);
            if (r.str("nickName") != null) {
                user.setNickName(r.str("nickName"));
            }
            return url;
        });
        Cloud.api("tuya.m.app.common.config", false, r -> {
            CommonConfigBean config = new CommonConfigBean();
            config.setPrivacy(PAGES + "privacy");
            config.setService_url(PAGES + "service");
            config.setFaq(PAGES + "faq");
            return config;
        });
        Cloud.api("tuya.m.user.third.login", false, r -> {
            String key = r.need("type") + ":" + r.need("accessToken");
            String uid = Cloud.<String, String>table("thirdAccounts").get(key);
            if (uid == null) {
                User user = create(r.str("countryCode"));
                user.setRegFrom(1);
                Cloud.table("thirdAccounts").put(key, user.getUid());
                return session(user);
            }
            return session(Cloud.<String, User>table("users").get(uid));
        });
        Cloud.api("tuya.m.user.anonymous.login", false, r -> {
            User user = create(r.need("countryCode"));
            user.setNickName(r.str("nickName"));
            user.setUserType(User.USER_TYPE_GUEST);
            return session(user);
        });
        Cloud.api("tuya.proxy.authorization.code.generate", true, r -> {
            String code = Long.toHexString(RANDOM.nextLong());
            Cloud.table("authCodes").put(code, r.uid());
            return Collections.singletonMap("authCode", code);
        });
    }

    static User find(String username) {
        for (User user : Cloud.<String, User>table("users").values()) {
            if (username.equals(user.getUsername())) {
                return user;
            }
        }
        return null;
    }

    private static User account(String username) {
        User user = find(username);
        if (user == null) {
            throw Cloud.fail("USER_NOT_EXISTS", "the account does not exist");
        }
        return user;
    }

    private static User withPassword(User user, String password) {
        if (user == null || !password.equals(Cloud.table("passwords").get(user.getUid()))) {
            throw Cloud.fail("USER_PASSWD_WRONG", "wrong account or password");
        }
        return user;
    }

    private static void useCode(String username, String code) {
        if (!code.equals(Cloud.table("codes").get(username))) {
            throw Cloud.fail("VALIDATE_CODE_WRONG", "wrong verification code");
        }
        Cloud.table("codes").remove(username);
    }

    static User me(CloudRequest request) {
        return Cloud.<String, User>table("users").get(request.uid());
    }

    static User create(String countryCode) {
        User user = new User();
        user.setUid(String.valueOf(++nextUid));
        user.setPhoneCode(countryCode);
        Cloud.<String, User>table("users").put(user.getUid(), user);
        return user;
    }

    private static User register(CloudRequest request) {
        String username = request.need("username");
        if (find(username) != null) {
            throw Cloud.fail("USER_NAME_IS_EXIST", "the account is already registered");
        }
        String password = request.need("passwd");
        User user = create(request.need("countryCode"));
        user.setUsername(username);
        user.setNickName(username);
        if (username.contains("@")) {
            user.setEmail(username);
        } else {
            user.setMobile(username);
        }
        Cloud.table("passwords").put(user.getUid(), password);
        return user;
    }

    /** The account as the app keeps it: a copy holding a new session. */
    private static User session(User user) {
        User copy = (User) user.clone();
        copy.setSid(Cloud.openSession(user.getUid()));
        return copy;
    }

    private static UserExBean details(User user) {
        UserExBean bean = new UserExBean();
        bean.setUsername(user.getUsername());
        bean.setNickname(user.getNickName());
        bean.setEmail(user.getEmail());
        bean.setMobile(user.getMobile());
        bean.setHeadPic(user.getHeadPic());
        bean.setTimezoneId(user.getTimezoneId());
        bean.setTempUnit(user.getTempUnit());
        bean.setRegFrom(user.getRegFrom());
        bean.setUserType(String.valueOf(user.getUserType()));
        bean.setDomain(user.getDomain());
        bean.setExtras(user.getExtras());
        return bean;
    }
}
