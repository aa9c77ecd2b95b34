/*
 * Builds the account-security settings menu from the logged-in user's profile and keeps a cached
 * account-region name up to date. The constructor refreshes user info and asynchronously resolves
 * the region server name into CacheStore, posting message 100 to the shared handler when that name
 * changes. getMenus picks one of two layouts: a per-tag layout driven by the "accountSecurity"
 * section of configList.json, or a fixed four-group default. Both layouts draw on the same item
 * builders, which read the current User, phone-code settings, gesture flags in CacheStore and the
 * MFA settings parsed from user extras. The two MFA fields are shared state: whichever builder
 * parses the settings last sets them, and a later builder whose parse is skipped reuses those
 * values.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.bean.CountryBean;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.user.api.IGetRegionCallback;
import com.tuya.smart.android.user.bean.Region;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.loginapi.LoginCountryService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.safety.R;
import com.tuya.smart.safety.base.model.IAccountModel;
import com.tuya.smart.perosnal_about.utils.MenuUtils;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.tuyatangramapi.TangramApiService;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * @Description：账号安全的数据处理
 */
public class AccountSecurityModel extends BaseModel implements IAccountModel {
    /**
     * Whether the user's own second-step login check is on; set only from "personOpen" when a
     * parse of the extras succeeds, and otherwise kept from an earlier call on this instance.
     */
    private boolean personMfaOpen = false;
    /**
     * Whether the app offers second-step login verification at all; the login-verify item is added
     * only when this is true, and a skipped or failed parse leaves the previous value in place.
     */
    private boolean appMfaOpen = false;


    /**
     * With no logged-in user the constructor returns at once, so neither the user refresh nor the
     * region lookup runs and the cached region name is left as it was.
     */
    public AccountSecurityModel(Context context, SafeHandler handler) {
        super(context, handler);

        final User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return;
        }

        // Starts an asynchronous user refresh; its callbacks do nothing, so this call does not
        // wait for it, and menus built right after it still read the User object held before the
        // refresh.
        refreshUserInfo();
        // Looks up the server list for the user's phone code; the matching server's name is what
        // the cached region name is set to.
        TuyaHomeSdk.getUserInstance().getRegionListWithCountryCode(user.getPhoneCode(), new IGetRegionCallback() {
            @Override
            public void onSuccess(Region region) {
                List<Region.Server> servers = region.getServers();
                // The user's domain region code is the key compared against each server's
                // getServer value to pick the matching entry.
                String regionCode = user.getDomain().getRegionCode();
                for (Region.Server server : servers) {
                    if (TextUtils.equals(server.getServer(), regionCode)) {
                        // The handler is notified only when the stored name actually changes, so a
                        // repeated lookup that finds the same server name posts no message.
                        if (!TextUtils.equals(CacheStore.getString("tag_account_local", ""), server.getName())) {
                            CacheStore.set("tag_account_local", server.getName());
                            mHandler.sendEmptyMessage(100);
                        }
                        // Returning here skips the fallback below, which would otherwise clear the
                        // name that was just stored.
                        return;
                    }
                }
                // No server matched the region code, so the cached name is cleared and message 100
                // is posted, even if the stored name was already empty.
                CacheStore.set("tag_account_local", "");
                mHandler.sendEmptyMessage(100);
            }

            @Override
            public void onError(String code, String error) {
                // On failure only a log line is written; the cached region name and the handler
                // are left untouched.
                AppLogger.e("AccountModel", "code=" + code + ",error = " + error);
            }
        });
    }


    /**
     * The Tangram flag "use_local_json" defaults to true, so when the Tangram service is not
     * registered or has no such key, the configured layout is used whenever configList.json yields
     * a list.
     */
    @Override
    public List<MenuBean> getMenus() {
        // 此处判断是否需要加载本地默认的数据
        // 判断是需要加载本地数据的总开关，通过tangram中的数据进行配置
        TangramApiService tangramApiService = (TangramApiService) AppServices.getRegistry().getService(TangramApiService.class.getName());
        boolean useLocalJson = true;
        if (tangramApiService != null) {
            useLocalJson = tangramApiService.path("personalcenter:config").valueBoolean("use_local_json", true);
        }

        // The config file is read on every call, even when the flag then selects the default
        // layout; a null result means the section could not be loaded.
        List<MenuConfigItem> localConfigList = MenuConfigLoader.loadMenuConfig("configList.json", "accountSecurity");

        // Both conditions must hold: with the flag false, or with a null config list, the fixed
        // default groups are built instead.
        if (useLocalJson && localConfigList != null) {
            // 按照本地默认的 configList.json 加载数据
            return buildConfiguredMenus(localConfigList);
        } else {
            // 加载默认的数据
            return buildDefaultMenus();
        }
    }

    /**
     * Groups are added in a fixed order: account identity, account region, security, account
     * closure. The region group is null when the user's phone code is empty.
     */
    private List<MenuBean> buildDefaultMenus() {
        List<List<IMenuBean>> defaultSettingMenuList = new ArrayList<>();

        List<IMenuBean> groupOneItems = buildAccountMenu();
        defaultSettingMenuList.add(groupOneItems);

        List<IMenuBean> groupTwoItems = buildRegionItems();
        defaultSettingMenuList.add(groupTwoItems);

        List<IMenuBean> groupThreeItems = buildSecurityItems();
        defaultSettingMenuList.add(groupThreeItems);

        List<IMenuBean> groupFiveItems = buildCloseAccountItem();
        defaultSettingMenuList.add(groupFiveItems);

        // MenuUtils turns the list of groups into MenuBeans; the second argument is passed as null
        // here and in buildConfiguredMenus.
        return MenuUtils.toMenuBeans(defaultSettingMenuList, null);
    }

    /**
     * 构建按照配置的数据
     */
    private ArrayList<MenuBean> buildConfiguredMenus(List<MenuConfigItem> localConfigList) {
        List<List<IMenuBean>> menuList = new ArrayList<>();

        if (localConfigList != null && localConfigList.size() > 0) {
            for (int i = 0; i < localConfigList.size(); i++) {
                MenuConfigItem menuConfig = localConfigList.get(i);
                if (menuConfig == null || TextUtils.isEmpty(menuConfig.getTag())) {
                    continue;
                }
                String itemType = menuConfig.getTag();
                // "loginVertify" must match the tag spelling used in configList.json and in the
                // items built below, so the tag string cannot be corrected here alone.
                switch (itemType) {
                    case "phoneNumber":
                        List<IMenuBean> phoneItems = buildPhoneNumberItems();
                        if (phoneItems != null && phoneItems.size() > 0) {
                            menuList.add(phoneItems);
                        }
                        break;
                    case "bindPhone":
                        List<IMenuBean> bindPhoneItems = buildBindPhoneItems();
                        if (bindPhoneItems != null && bindPhoneItems.size() > 0) {
                            menuList.add(bindPhoneItems);
                        }

                        break;
                    case "email":
                        List<IMenuBean> emailItems = buildEmailItems();
                        if (emailItems != null && emailItems.size() > 0) {
                            menuList.add(emailItems);
                        }
                        break;
                    case "bindEmail":
                        List<IMenuBean> bindEmailItems = buildBindEmailItems();
                        if (bindEmailItems != null && bindEmailItems.size() > 0) {
                            menuList.add(bindEmailItems);
                        }

                        break;
                    case "thirdAccount":
                        List<IMenuBean> thirdAccountItems = buildThirdAccountItems();
                        if (thirdAccountItems != null && thirdAccountItems.size() > 0) {
                            menuList.add(thirdAccountItems);
                        }
                        break;
                    case "region":
                        List<IMenuBean> regionItems = buildRegionItems();
                        if (regionItems != null && regionItems.size() > 0) {
                            menuList.add(regionItems);
                        }
                        break;
                    case "password":
                        List<IMenuBean> passwordItems = buildPasswordItems();
                        if (passwordItems != null && passwordItems.size() > 0) {
                            menuList.add(passwordItems);
                        }
                        break;
                    case "gestureSwitch":
                        List<IMenuBean> gestureSwitchItems = buildGestureSwitchItems();
                        if (gestureSwitchItems != null && gestureSwitchItems.size() > 0) {
                            menuList.add(gestureSwitchItems);
                        }
                        break;
                    case "gestureSetting":
                        List<IMenuBean> gestureSettingItems = buildGestureSettingItems();
                        if (gestureSettingItems != null && gestureSettingItems.size() > 0) {
                            menuList.add(gestureSettingItems);
                        }
                        break;
                    case "gestureChange":
                        List<IMenuBean> gestureChangeItems = buildGestureChangeItems();
                        if (gestureChangeItems != null && gestureChangeItems.size() > 0) {
                            menuList.add(gestureChangeItems);
                        }
                        break;
                    case "loginVertify":
                        List<IMenuBean> loginVerifyItems = buildLoginVerifyItems();
                        if (loginVerifyItems != null && loginVerifyItems.size() > 0) {
                            menuList.add(loginVerifyItems);
                        }
                        break;
                    case "close":
                        List<IMenuBean> closeObjList = buildCloseAccountItem();
                        if (closeObjList != null && closeObjList.size() > 0) {
                            menuList.add(closeObjList);
                        }
                        break;
                    case "empty":
                        // The "empty" spacer is passed the whole config list because whether it is
                        // kept depends on whether its related entries would show anything; a null
                        // result drops the spacer.
                        List<IMenuBean> emptyItems = buildEmptyPlaceholder(menuConfig, localConfigList);
                        if (emptyItems != null) {
                            menuList.add(emptyItems);
                        }
                        break;
                    // A tag that matches no known builder becomes a one-item group built from the
                    // entry's own icon, title and target; when the entry has no title,
                    // buildMenuItem returns null and no group is added.
                    default:
                        List<IMenuBean> menuBeans = new ArrayList<>();
                        IMenuBean menuBean = buildMenuItem(menuConfig);
                        if (menuBean != null) {
                            menuBeans.add(menuBean);
                            menuList.add(menuBeans);
                        }
                        break;
                }
            }
        }

        return (ArrayList<MenuBean>) MenuUtils.toMenuBeans(menuList, null);
    }

    /**
     * A spacer with no related tags is always kept. With related tags, the whole config list (not
     * only nearby entries) is scanned, and the spacer survives only if at least one entry with a
     * related tag would build a non-empty group. Example: relatedTags ["bindPhone","phoneNumber"]
     * for a user with a mobile number and phone codes configured: bindPhone builds nothing,
     * phoneNumber builds one item, so the spacer is kept.
     */
    private List<IMenuBean> buildEmptyPlaceholder(MenuConfigItem menuConfig, List<MenuConfigItem> localConfigList) {
        String[] dependencies = menuConfig.getRelatedTags();
        if (dependencies != null && dependencies.length > 0) {
            // The index is only compared with -1 below; it ends up holding the last qualifying
            // position, but nothing reads the position itself.
            int lastAvaibaleIndex = -1;
            for (int i = 0; i < localConfigList.size(); i++) {
                MenuConfigItem checkingConfig = localConfigList.get(i);
                for (int j = 0; j < dependencies.length; j++) {
                    if (dependencies[j].equals(checkingConfig.getTag())) {
                        // Each candidate's items are built just to test whether they would be
                        // non-empty, so every builder runs here once more and may re-parse the MFA
                        // settings, which updates the shared MFA fields.
                        List<IMenuBean> associatedItems = buildItemsForConfig(checkingConfig);
                        if (associatedItems != null && associatedItems.size() > 0) {
                            lastAvaibaleIndex = i;
                            // This break only leaves the loop over related tags; the outer loop
                            // goes on checking later config entries.
                            break;
                        }
                    }
                }
            }
            if (lastAvaibaleIndex == -1) {
                return null;
            }
        }
        List<IMenuBean> emptyItems = new ArrayList<>();
        IMenuBean emptyBean = new IMenuBean();
        emptyBean.setTag("empty");
        // The spacer's size comes from the config entry, whereas buildAccountMenu fixes its own
        // leading spacer at 16.
        emptyBean.setTitleSize(menuConfig.getTitleSize());
        emptyItems.add(emptyBean);
        return emptyItems;
    }

    /**
     * Mirrors the tag switch in buildConfiguredMenus but returns the group instead of adding it. A
     * null config or null tag and the "empty" tag give an empty list, so a spacer can never count
     * as a dependency of another spacer; "region" can give null when the user has no phone code.
     */
    private List<IMenuBean> buildItemsForConfig(MenuConfigItem config) {
        List<IMenuBean> items = new ArrayList<>();
        if (config == null || config.getTag() == null) {
            return items;
        }
        switch (config.getTag()) {
            case "phoneNumber":
                items = buildPhoneNumberItems();
                break;
            case "bindPhone":
                items = buildBindPhoneItems();
                break;
            case "email":
                items = buildEmailItems();
                break;
            case "bindEmail":
                items = buildBindEmailItems();
                break;
            case "thirdAccount":
                items = buildThirdAccountItems();
                break;
            case "region":
                items = buildRegionItems();
                break;
            case "password":
                items = buildPasswordItems();
                break;
            case "gestureSwitch":
                items = buildGestureSwitchItems();
                break;
            case "gestureSetting":
                items = buildGestureSettingItems();
                break;
            case "gestureChange":
                items = buildGestureChangeItems();
                break;
            case "loginVertify":
                items = buildLoginVerifyItems();
                break;
            case "close":
                items = buildCloseAccountItem();
                break;
            case "empty":
                break;
            default:
                IMenuBean menuBean = buildMenuItem(config);
                if (menuBean != null) {
                    items.add(menuBean);
                }
                break;
        }
        return items;
    }


    // 构建用户服务配置文档中未定义的类型的组件，如果没有标题则返回null
    private IMenuBean buildMenuItem(MenuConfigItem config) {
        IMenuBean bean = new IMenuBean();
        if (config == null) {
            return bean;
        }
        try {
            // The icon is looked up by drawable name in the app's own package; getIdentifier
            // returns 0 when no such drawable exists, and in that case no icon is set.
            int rId = mContext.getResources().getIdentifier(config.getIconName(), "drawable", mContext.getPackageName());
            if (rId != 0) {
                bean.setIconResId(rId);
            }
        } catch (Exception e) {
            // Any failure while resolving the icon is only printed, and the item is still built
            // without an icon.
            e.printStackTrace();
        }

        // 2.标题为必填项 ，如果不填则返回空
        if (TextUtils.isEmpty(config.getTitle())) {
            return null;
        }
        bean.setTitle(config.getTitle());
        //目标需要转换一下
        if (!TextUtils.isEmpty(config.getTarget())) {
            // The configured target is turned into a route URI with RouteHelper; with no target,
            // none is set on the bean.
            bean.setTarget(RouteHelper.buildUri(config.getTarget()));
        }
        //3.TAG 也需要重新定义
        bean.setTag(config.getTag());
        return bean;
    }


    /**
     * Built with no conditions: the configured and default layouts both show exactly one
     * account-closure item whenever they ask for it.
     */
    private List<IMenuBean> buildCloseAccountItem() {
        List<IMenuBean> closeObjList = new ArrayList<>();
        IMenuBean closeBean = new IMenuBean();
        closeBean.setTag("close");
        closeBean.setTitle(AppServices.getApplication().getString(R.string.terminate_account));
        closeBean.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_center_blockup));
        closeBean.setClick("1");
        closeObjList.add(closeBean);
        return closeObjList;
    }

    /**
     * Gives the "phone not bound" item, or an empty list. A user counts as email-only when they
     * have an email but no mobile. With a comma-separated phone-code list set, an email-only user
     * gets the item only if their phone code is in the list. Example: codes "86,1", email-only
     * user with code "44": no item; with code "86": item shown. A user with neither email nor
     * mobile is not email-only and always gets it. With no code list, the item appears whenever
     * the mobile is empty.
     */
    private List<IMenuBean> buildBindPhoneItems() {
        List<IMenuBean> bindPhoneList = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return bindPhoneList;
        }

        IMenuBean bindPhoneBean = new IMenuBean();
        String mobile = user.getMobile();
        String phoneCode = user.getPhoneCode();
        boolean isOnlyEmailUser = false;
        if (!TextUtils.isEmpty(user.getEmail())) {
            if (TextUtils.isEmpty(mobile)) {
                isOnlyEmailUser = true;
            }
        }

        String codes = PhoneCodeSettings.getCodes(mContext);

        if (!TextUtils.isEmpty(codes)) {
            // The code list is split on commas without trimming, so entries must match the user's
            // phone code exactly, with no spaces.
            final List<String> codeList = Arrays.asList(codes.split(","));
            if (new ArrayList<>(codeList).contains(phoneCode) || !isOnlyEmailUser) {
                if (TextUtils.isEmpty(mobile)) {
                    bindPhoneBean.setTitle(AppServices.getApplication().getString(R.string.phone_number));
                    bindPhoneBean.setClick("1");
                    bindPhoneBean.setSubTitle(AppServices.getApplication().getString(R.string.never_bind));
                    bindPhoneBean.setTag("bindPhone");
                    bindPhoneBean.setItemContentDesc(mContext.getString(R.string.auto_test_center_phone));
                    bindPhoneBean.setTarget("");
                    bindPhoneList.add(bindPhoneBean);
                }
            }
        } else {
            if (TextUtils.isEmpty(mobile)) {
                bindPhoneBean.setTitle(AppServices.getApplication().getString(R.string.phone_number));
                bindPhoneBean.setClick("1");
                bindPhoneBean.setSubTitle(AppServices.getApplication().getString(R.string.never_bind));
                bindPhoneBean.setTag("bindPhone");
                bindPhoneBean.setItemContentDesc(mContext.getString(R.string.auto_test_center_phone));
                bindPhoneBean.setTarget("");
                bindPhoneList.add(bindPhoneBean);
            }
        }
        return bindPhoneList;
    }

    /**
     * Unlike buildBindPhoneItems, this has no branch for an unset code list, so without phone
     * codes the bound number is never shown. When the mobile is set, the user cannot be
     * email-only, so the list check always passes and the item appears whenever codes exist.
     */
    private List<IMenuBean> buildPhoneNumberItems() {
        List<IMenuBean> phoneNumberList = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return phoneNumberList;
        }

        IMenuBean phoneNumberBean = new IMenuBean();
        String mobile = user.getMobile();
        String phoneCode = user.getPhoneCode();
        boolean isOnlyEmailUser = false;
        if (!TextUtils.isEmpty(user.getEmail())) {
            if (TextUtils.isEmpty(mobile)) {
                isOnlyEmailUser = true;
            }
        }

        String codes = PhoneCodeSettings.getCodes(mContext);
        if (!TextUtils.isEmpty(codes)) {
            final List<String> codeList = Arrays.asList(codes.split(","));
            if (new ArrayList<>(codeList).contains(phoneCode) || !isOnlyEmailUser) {
                if (!TextUtils.isEmpty(mobile)) {
                    phoneNumberBean.setTitle(AppServices.getApplication().getString(R.string.phone_number));
                    phoneNumberBean.setSubTitle(user.getMobile());
                    // An empty click value is set on this item, while items that open an action
                    // elsewhere in this class set click to "1".
                    phoneNumberBean.setClick("");
                    phoneNumberBean.setTag("phoneNumber");
                    phoneNumberList.add(phoneNumberBean);
                }
            }
        }

        return phoneNumberList;
    }

    /**
     * Only users with an email get this item; its counterpart buildBindEmailItems covers the
     * no-email case, so at most one of the two is non-empty.
     */
    private List<IMenuBean> buildEmailItems() {
        List<IMenuBean> emailList = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return emailList;
        }

        String email = user.getEmail();

        IMenuBean emailItem = new IMenuBean();
        if (!TextUtils.isEmpty(email)) {
            emailItem.setTitle(AppServices.getApplication().getString(R.string.login_change_email));
            emailItem.setSubTitle(user.getEmail());
            emailItem.setTag("email");
            emailList.add(emailItem);
        }
        return emailList;
    }

    private List<IMenuBean> buildBindEmailItems() {
        List<IMenuBean> bindEmailList = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return bindEmailList;
        }

        String email = user.getEmail();

        IMenuBean emailItem = new IMenuBean();
        if (TextUtils.isEmpty(email)) {
            emailItem.setTitle(AppServices.getApplication().getString(R.string.login_email));
            emailItem.setClick("1");
            emailItem.setSubTitle(AppServices.getApplication().getString(R.string.never_bind));
            emailItem.setTag("bindEmail");
            // This uses the same content-description resource as the bind-phone item.
            emailItem.setItemContentDesc(mContext.getString(R.string.auto_test_center_phone));
            emailItem.setTarget("");
            bindEmailList.add(emailItem);
        }
        return bindEmailList;
    }

    /**
     * The registration source code picks the account-type label; codes outside the listed cases
     * get an empty label, and then the list stays empty, so no third-party row is shown.
     */
    private List<IMenuBean> buildThirdAccountItems() {
        List<IMenuBean> thirdAccountList = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return thirdAccountList;
        }

        IMenuBean thirdAccountItem = new IMenuBean();
        thirdAccountItem.setTag("thirdAccount");
        String nickName;
        switch (user.getRegFrom()) {
            case 3:
                nickName = AppServices.getApplication().getString(R.string.account_qq);
                break;
            case 4:
                nickName = AppServices.getApplication().getString(R.string.account_weibo);
                break;
            case 5:
                nickName = AppServices.getApplication().getString(R.string.account_facebook);
                break;
            case 6:
                nickName = AppServices.getApplication().getString(R.string.account_twitter);
                break;
            case 7:
                nickName = AppServices.getApplication().getString(R.string.account_wechat);
                break;
            case 10:
                nickName = AppServices.getApplication().getString(R.string.account_google);
                break;
            default:
                nickName = "";
        }
        if (!TextUtils.isEmpty(nickName)) {
            thirdAccountItem.setTitle(nickName);
            thirdAccountItem.setSubTitle(user.getSnsNickname());
            thirdAccountList.add(thirdAccountItem);
        }
        return thirdAccountList;
    }


    /**
     * Combines a size-16 spacer, the phone item, the email item and the third-party item into one
     * group, using the same rules as the separate builders. The email item is always present,
     * either showing the address or offering to bind one. Unlike the separate builders, this is
     * public and returns an empty list, with no spacer, when there is no user.
     */
    public List<IMenuBean> buildAccountMenu() {
        List<IMenuBean> result = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();

        if (user == null) {
            return result;
        }

        IMenuBean menuBean = new IMenuBean();
        menuBean.setTag("empty");
        menuBean.setTitleSize(16);
        result.add(menuBean);

        IMenuBean phoneItem = new IMenuBean();

        String mobile = user.getMobile();
        String phoneCode = user.getPhoneCode();
        String email = user.getEmail();
        boolean isOnlyEmailUser = false;
        if (!TextUtils.isEmpty(email)) {
            if (TextUtils.isEmpty(mobile)) {
                isOnlyEmailUser = true;
            }
        }

        String codes = PhoneCodeSettings.getCodes(mContext);
        if (!TextUtils.isEmpty(codes)) {
            final List<String> codeList = Arrays.asList(codes.split(","));
            // With codes set, the phone item shows either the bound number or the bind prompt.
            // With no codes (the else branch), only the bind prompt can appear, and a user with a
            // mobile gets no phone row at all.
            if (new ArrayList<>(codeList).contains(phoneCode) || !isOnlyEmailUser) {
                if (TextUtils.isEmpty(mobile)) {
                    phoneItem.setTitle(AppServices.getApplication().getString(R.string.phone_number));
                    phoneItem.setClick("1");
                    phoneItem.setSubTitle(AppServices.getApplication().getString(R.string.never_bind));
                    phoneItem.setTag("bindPhone");
                    phoneItem.setItemContentDesc(mContext.getString(R.string.auto_test_center_phone));
                    phoneItem.setTarget("");
                } else {
                    phoneItem.setTitle(AppServices.getApplication().getString(R.string.phone_number));
                    phoneItem.setSubTitle(user.getMobile());
                    phoneItem.setClick("");
                    phoneItem.setTag("phoneNumber");
                }
                result.add(phoneItem);
            }
        } else {
            if (TextUtils.isEmpty(mobile)) {
                phoneItem.setTitle(AppServices.getApplication().getString(R.string.phone_number));
                phoneItem.setClick("1");
                phoneItem.setSubTitle(AppServices.getApplication().getString(R.string.never_bind));
                phoneItem.setTag("bindPhone");
                phoneItem.setItemContentDesc(mContext.getString(R.string.auto_test_center_phone));
                phoneItem.setTarget("");
                result.add(phoneItem);
            }
        }

        IMenuBean emailItem = new IMenuBean();
        if (!TextUtils.isEmpty(email)) {
            emailItem.setTitle(AppServices.getApplication().getString(R.string.login_change_email));
            emailItem.setSubTitle(user.getEmail());
            emailItem.setTag("email");
        } else {
            emailItem.setTitle(AppServices.getApplication().getString(R.string.login_email));
            emailItem.setClick("1");
            emailItem.setSubTitle(AppServices.getApplication().getString(R.string.never_bind));
            emailItem.setTag("bindEmail");
            emailItem.setItemContentDesc(mContext.getString(R.string.auto_test_center_phone));
            emailItem.setTarget("");
        }
        result.add(emailItem);


        IMenuBean thirdAccountItem = new IMenuBean();
        thirdAccountItem.setTag("thirdAccount");
        String nickName;
        switch (user.getRegFrom()) {
            case 3:
                nickName = AppServices.getApplication().getString(R.string.account_qq);
                break;
            case 4:
                nickName = AppServices.getApplication().getString(R.string.account_weibo);
                break;
            case 5:
                nickName = AppServices.getApplication().getString(R.string.account_facebook);
                break;
            case 6:
                nickName = AppServices.getApplication().getString(R.string.account_twitter);
                break;
            case 7:
                nickName = AppServices.getApplication().getString(R.string.account_wechat);
                break;
            case 10:
                nickName = AppServices.getApplication().getString(R.string.account_google);
                break;
            default:
                nickName = "";
        }
        if (!TextUtils.isEmpty(nickName)) {
            thirdAccountItem.setTitle(nickName);
            thirdAccountItem.setSubTitle(user.getSnsNickname());
            result.add(thirdAccountItem);
        }
        return result;
    }

    //账号所在地区
    private List<IMenuBean> buildRegionItems() {
        List<IMenuBean> regionList = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return regionList;
        }

        String phoneCode = user.getPhoneCode();

        if (phoneCode == null || phoneCode.isEmpty()) {
            return null;
        }

        StringBuilder countries = new StringBuilder();

        // Country data comes from the login country service when it is registered, otherwise from
        // the bundled default list.
        LoginCountryService loginCountryService = (LoginCountryService) AppServices.getRegistry().getService(LoginCountryService.class.getName());
        List<CountryBean> countryBeans;
        if (loginCountryService != null) {
            // 使用登录国家服务提供的国家数据
            countryBeans = loginCountryService.getCountries();
        } else {
            // 使用默认的国家数据
            countryBeans = AndroidSupportUtils.getCountries(AppServices.getApplication());
        }
        // Every country sharing the user's phone code is added, joined with "/". Example: code "1"
        // matching two entries gives "NameA/NameB". Names are Chinese when the app locale is
        // Chinese, English otherwise.
        for (CountryBean countryBean : countryBeans) {
            if (phoneCode.equals(countryBean.getCode())) {
                if (countries.length() > 0) {
                    countries.append("/");
                }
                if (TyCommonUtil.isZh(TuyaSdk.getApplication())) {
                    countries.append(countryBean.getChinese());
                } else {
                    countries.append(countryBean.getEnglish());
                }
            }
        }

        // The region item is added even when no country matched, in which case its subtitle is an
        // empty string.
        IMenuBean regionItem = new IMenuBean();

        regionItem.setItemContentDesc(TuyaSdk.getApplication().getString(R.string.auto_test_center_site));
        regionItem.setTitle(TuyaSdk.getApplication().getString(R.string.set_center_account));
        regionItem.setSubTitle(countries.toString());
        regionItem.setClick("");
        regionItem.setTag("region");
        regionList.add(regionItem);
        return regionList;
    }

    /**
     * Built with no conditions; it is the same password item that buildSecurityItems puts first.
     */
    private List<IMenuBean> buildPasswordItems() {
        List<IMenuBean> passwordList = new ArrayList<>();

        IMenuBean passwordItem = new IMenuBean();
        passwordItem.setTitle(AppServices.getApplication().getString(R.string.ty_change_login_keyword));
        passwordItem.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_center_changepw));
        passwordItem.setClick("1");
        passwordItem.setTag("password");
        passwordList.add(passwordItem);

        return passwordList;
    }

    /**
     * Needs both the gesture feature switch (defaulting to the app's is_gesture_support resource)
     * and a gesture already set. Switch mode 1 marks the gesture as enabled and 2 as disabled.
     */
    private List<IMenuBean> buildGestureSwitchItems() {
        List<IMenuBean> gestureSwitchList = new ArrayList<>();

        if (FeatureSwitch.isEnabled("is_gesture_support", TuyaSdk.getApplication().getResources().getBoolean(R.bool.is_gesture_support))) {
            if (isGestureSet()) {
                IMenuBean gestureSwitchItem = new IMenuBean();
                gestureSwitchItem.setTag("gestureSwitch");
                gestureSwitchItem.setTitle(AppServices.getApplication().getString(R.string.ty_profile_gesture));
                if (isGestureEnabled()) {
                    gestureSwitchItem.setSwitchMode(1);
                } else {
                    gestureSwitchItem.setSwitchMode(2);
                }
                gestureSwitchItem.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_center_gesture));
                gestureSwitchItem.setSwitchBtnContentDesc(AppServices.getApplication().getString(R.string.auto_test_gesture_password_open));
                gestureSwitchList.add(gestureSwitchItem);
            }
        }
        return gestureSwitchList;
    }

    /**
     * Shown under the same conditions as the gesture switch, and routes to the change-gesture
     * screen.
     */
    private List<IMenuBean> buildGestureChangeItems() {
        List<IMenuBean> gestureChangeList = new ArrayList<>();

        if (FeatureSwitch.isEnabled("is_gesture_support", TuyaSdk.getApplication().getResources().getBoolean(R.bool.is_gesture_support))) {
            if (isGestureSet()) {
                IMenuBean gestureChangeItem = new IMenuBean();
                gestureChangeItem.setTag("gestureChange");
                gestureChangeItem.setTitle(AppServices.getApplication().getString(R.string.ty_change_gesture));
                gestureChangeItem.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_center_change_gesture));
                gestureChangeItem.setClick("1");
                gestureChangeItem.setTarget(RouteHelper.buildUri("change_gesture"));
                gestureChangeList.add(gestureChangeItem);
            }
        }

        return gestureChangeList;
    }

    /**
     * The opposite case to the switch and change items: shown only when the feature is on and no
     * gesture has been set yet, and routes to the gesture guide.
     */
    private List<IMenuBean> buildGestureSettingItems() {
        List<IMenuBean> gestureSettingList = new ArrayList<>();
        if (FeatureSwitch.isEnabled("is_gesture_support", TuyaSdk.getApplication().getResources().getBoolean(R.bool.is_gesture_support))) {
            if (!isGestureSet()) {
                IMenuBean gestureSettingItem = new IMenuBean();
                gestureSettingItem.setTitle(AppServices.getApplication().getString(R.string.ty_profile_gesture));
                gestureSettingItem.setSubTitle(AppServices.getApplication().getString(R.string.ty_gesture_not_set));
                gestureSettingItem.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_center_gesture));
                gestureSettingItem.setClick("1");
                gestureSettingItem.setTag("gestureSetting");
                gestureSettingItem.setTarget(RouteHelper.buildUri("gesture_guide"));
                gestureSettingList.add(gestureSettingItem);
            }
        }

        return gestureSettingList;
    }

    /**
     * The MFA settings are parsed only for registration source 0 or 1 and only when extras contain
     * "setting". Example: {"mfa":{"appOpen":1,"personOpen":0}} sets appMfaOpen true and
     * personMfaOpen false, giving an item with switch mode 2. Otherwise the fields keep values
     * from an earlier parse on this instance.
     */
    private List<IMenuBean> buildLoginVerifyItems() {
        List<IMenuBean> loginVerifyList = new ArrayList<>();
        //登录二次验证的开关
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return loginVerifyList;
        }
        // Without extras, the method returns before checking appMfaOpen, so no item is built even
        // if an earlier call had set the field.
        Map<String, Object> map = user.getExtras();
        if (map == null) {
            return loginVerifyList;
        }
        if (user.getRegFrom() == 0 || user.getRegFrom() == 1) {
            if (map.containsKey("setting")) {
                try {
                    // The "setting" value is converted to a string and parsed as JSON; a malformed
                    // value throws, and the catch below only prints it.
                    JSONObject json = JSON.parseObject(map.get("setting").toString());
                    if (json.getJSONObject("mfa") != null) {
                        JSONObject mfaJson = json.getJSONObject("mfa");
                        if (mfaJson.getInteger("appOpen") != null) {
                            if (mfaJson.getInteger("appOpen") == 1) {//1开，0关
                                appMfaOpen = true;
                            } else {
                                appMfaOpen = false;
                            }
                            // personOpen is read only when appOpen is present, so a JSON that has
                            // personOpen without appOpen leaves both fields unchanged.
                            if (mfaJson.getInteger("personOpen") != null) {
                                if (mfaJson.getInteger("personOpen") == 1) {//1开，0关
                                    personMfaOpen = true;
                                } else {
                                    personMfaOpen = false;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This decision uses the field, not a local value, so its outcome depends on the last
        // successful parse by this method or by buildSecurityItems.
        if (appMfaOpen) {
            IMenuBean secondBean = new IMenuBean();
            secondBean.setTag("loginVertify");
            secondBean.setTitle(AppServices.getApplication().getString(R.string.login_twice_vertify_switch));
            if (personMfaOpen) {
                secondBean.setSwitchMode(1);
            } else {
                secondBean.setSwitchMode(2);
            }
            loginVerifyList.add(secondBean);
        }

        return loginVerifyList;
    }

    /**
     * The default security group: the password item first, then gesture items when the feature is
     * on (switch and change if a gesture is set, otherwise the setup item), then the login-verify
     * item. It returns early without the verify item when there is no user or no extras, but the
     * items before that are still returned.
     */
    private List<IMenuBean> buildSecurityItems() {
        List<IMenuBean> securityList = new ArrayList<>();

        IMenuBean passwordItem = new IMenuBean();
        passwordItem.setTitle(AppServices.getApplication().getString(R.string.ty_change_login_keyword));
        passwordItem.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_center_changepw));
        passwordItem.setClick("1");
        passwordItem.setTag("password");
        securityList.add(passwordItem);

        if (FeatureSwitch.isEnabled("is_gesture_support", TuyaSdk.getApplication().getResources().getBoolean(R.bool.is_gesture_support))) {
            if (isGestureSet()) {
                IMenuBean gestureSwitchItem = new IMenuBean();
                gestureSwitchItem.setTag("gestureSwitch");
                gestureSwitchItem.setTitle(AppServices.getApplication().getString(R.string.ty_profile_gesture));
                if (isGestureEnabled()) {
                    gestureSwitchItem.setSwitchMode(1);
                } else {
                    gestureSwitchItem.setSwitchMode(2);
                }
                gestureSwitchItem.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_center_gesture));
                gestureSwitchItem.setSwitchBtnContentDesc(AppServices.getApplication().getString(R.string.auto_test_gesture_password_open));
                securityList.add(gestureSwitchItem);

                IMenuBean gestureChangeItem = new IMenuBean();
                gestureChangeItem.setTag("gestureChange");
                gestureChangeItem.setTitle(AppServices.getApplication().getString(R.string.ty_change_gesture));
                gestureChangeItem.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_center_change_gesture));
                gestureChangeItem.setClick("1");
                gestureChangeItem.setTarget(RouteHelper.buildUri("change_gesture"));
                securityList.add(gestureChangeItem);
            } else {
                IMenuBean gestureSettingItem = new IMenuBean();
                gestureSettingItem.setTitle(AppServices.getApplication().getString(R.string.ty_profile_gesture));
                gestureSettingItem.setSubTitle(AppServices.getApplication().getString(R.string.ty_gesture_not_set));
                gestureSettingItem.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_center_gesture));
                gestureSettingItem.setClick("1");
                gestureSettingItem.setTag("gestureSetting");
                gestureSettingItem.setTarget(RouteHelper.buildUri("gesture_guide"));
                securityList.add(gestureSettingItem);
            }
        }

        //登录二次验证的开关
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return securityList;
        }
        Map<String, Object> map = user.getExtras();
        if (map == null) {
            return securityList;
        }
        // Same parsing as in buildLoginVerifyItems, writing to the same two fields, so whichever
        // of the two methods ran last decides the state both see.
        if (user.getRegFrom() == 0 || user.getRegFrom() == 1) {
            if (map.containsKey("setting")) {
                try {
                    JSONObject json = JSON.parseObject(map.get("setting").toString());
                    if (json.getJSONObject("mfa") != null) {
                        JSONObject mfaJson = json.getJSONObject("mfa");
                        if (mfaJson.getInteger("appOpen") != null) {
                            if (mfaJson.getInteger("appOpen") == 1) {//1开，0关
                                appMfaOpen = true;
                            } else {
                                appMfaOpen = false;
                            }
                            if (mfaJson.getInteger("personOpen") != null) {
                                if (mfaJson.getInteger("personOpen") == 1) {//1开，0关
                                    personMfaOpen = true;
                                } else {
                                    personMfaOpen = false;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (appMfaOpen) {
            IMenuBean loginVerifyItem = new IMenuBean();
            loginVerifyItem.setTag("loginVertify");
            loginVerifyItem.setTitle(AppServices.getApplication().getString(R.string.login_twice_vertify_switch));
            if (personMfaOpen) {
                loginVerifyItem.setSwitchMode(1);
            } else {
                loginVerifyItem.setSwitchMode(2);
            }
            securityList.add(loginVerifyItem);
        }

        return securityList;
    }


    /**
     * Reads whether a gesture password has been saved, treating a missing value as false; this
     * flag chooses between the setup item and the switch/change items.
     */
    private static boolean isGestureSet() {
        return CacheStore.getBoolean("setting_set_gesture_password", false);
    }

    /**
     * Public and static so other classes can read the gesture-enabled flag; it uses the
     * single-argument getBoolean, so the missing-value default is whatever CacheStore supplies.
     */
    public static boolean isGestureEnabled() {
        return CacheStore.getBoolean("setting_gesture_password");
    }


    /**
     * Requests fresh user info and ignores both the result and any error; callers are not told
     * when the refresh finishes.
     */
    public void refreshUserInfo() {
        TuyaHomeSdk.getUserInstance().updateUserInfo(new IResultCallback() {
            @Override
            public void onError(String code, String error) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Nothing is released here; the region lookup started in the constructor is not cancelled and
     * may still post to the handler later.
     */
    @Override
    public void onDestroy() {

    }
}
