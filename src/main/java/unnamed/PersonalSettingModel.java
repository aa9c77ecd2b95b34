/*
 * Supplies the data for a personal settings screen. It builds the menu rows, reads and writes the
 * push-notification state on a server, measures and clears a fixed set of cache folders, and
 * starts logout. getMenuList picks between rows described by a bundled JSON config and a
 * hard-coded default sequence. On the config path, each tag goes to a builder method that can
 * return null to hide its row. Results reach the screen only through the handler given to the
 * constructor, as empty messages or through the base model's result helpers. onDestroy releases
 * the push request object.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;

import com.tuya.com.personal_setting.R;
import com.tuya.com.personal_setting.model.ISettingModel;
import com.tuya.smart.android.base.database.StorageHelper;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.common.utils.PhoneUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.tuyatangramapi.TangramApiService;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;
import com.tuya.sdk.personallib.PushBusiness;
import com.tuya.sdk.personallib.TuyaPushManager;
import com.tuya.smart.sdk.bean.push.PushStatusBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalSettingModel extends BaseModel implements ISettingModel {

    /**
     * One request object is shared by the push-status read and write, and it is released in
     * onDestroy, so neither call should be made after that.
     */
    private PushBusiness settingRequest = new PushBusiness();
    /**
     * Display names of the selectable languages after the constructor's filtering. The list is
     * filled once and never changed afterwards.
     */
    private List<String> languages;
    /**
     * Position in the filtered languages list, not in the raw resource array. It is read from
     * storage once and afterwards changed only in memory by setLanguageIndex.
     */
    private int languageIndex;

    /**
     * Builds the language list before anything else can read it. For example, with a raw array of
     * four names where one equals lang_span and the theme flag is false, the list keeps three
     * entries.
     */
    public PersonalSettingModel(Context context, SafeHandler handler) {
        super(context, handler);
        languages = new ArrayList<>();
        String[] langArray = mContext.getResources().getStringArray(R.array.setting_lang_list);
        // Reads a boolean theme attribute from the context's current theme, defaulting to false
        // when the theme does not set it.
        TypedArray a = context.obtainStyledAttributes(new int[]{
                com.tuya.smart.base.R.attr.is_spain_support,
        });
        boolean isSpainSupport = a.getBoolean(0, false);
        // The TypedArray must be recycled once its single value has been read.
        a.recycle();
        String langSpan = context.getString(R.string.lang_span);
        // Only the entry that exactly equals the lang_span string depends on the theme flag. Every
        // other entry is always kept, in its original order.
        for (String lang : langArray) {
            if (langSpan.equals(lang)) {
                if (isSpainSupport) {
                    languages.add(lang);
                }
            } else {
                languages.add(lang);
            }
        }
        // The stored index is not checked against the filtered list's size. If it is too large,
        // the later get in the language-debug row throws IndexOutOfBoundsException.
        languageIndex = StorageHelper.getIntValue("TY_LANG", 0);
    }

    @Override
    public void refreshUserInfo() {
        // When offline, neither the user-info update nor the push fetch runs, and only message 909
        // is sent.
        if (NetworkUtil.networkAvailable(mContext)) {
            // The result of the user-info update is ignored on both success and error, so the
            // screen is not told when it finishes.
            TuyaHomeSdk.getUserInstance().updateUserInfo(new IResultCallback() {
                @Override
                public void onError(String code, String error) {

                }

                @Override
                public void onSuccess() {

                }
            });
            // Starts right after the user-info request, without waiting for it. The two calls
            // finish independently.
            fetchPushStatus();
        } else {
            sendNoNetworkMessage();
        }
    }

    private void sendNoNetworkMessage() {
        // The same message 909 is also sent by savePushStatus after a successful store, so the
        // handler gets one code for both cases.
        mHandler.sendEmptyMessage(909);
    }

    @Override
    public String[] getLanguages() {
        // Returns a fresh array on each call, so callers cannot change the stored list through it.
        return languages.toArray(new String[languages.size()]);
    }

    @Override
    public int getLanguageIndex() {
        return languageIndex;
    }

    @Override
    public void setLanguageIndex(int languageIndex) {
        // Only the in-memory index changes. Nothing is written back to the "TY_LANG" storage key
        // read by the constructor.
        this.languageIndex = languageIndex;
    }

    @Override
    public void setPushEnabled(final boolean isOpen) {
        // The device ID identifies which installation's push state is changed. The boolean maps to
        // the push manager's enabled or disabled constant.
        settingRequest.setPushStatus(PhoneUtil.getDeviceID(mContext), isOpen ? TuyaPushManager.STATUS_ENABLED : TuyaPushManager.STATUS_DISABLED, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                // The local state is stored as 1 for on and 0 for off, the same encoding
                // fetchPushStatus parses from the server.
                savePushStatus(isOpen ? 1 : 0);
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                // A failure callback still stores the new state when the response itself reports
                // success. Any other failure leaves the local state unchanged and sends no
                // message.
                if (businessResponse.getSuccess()) {
                    savePushStatus(isOpen ? 1 : 0);
                }
            }
        });
    }

    @Override
    public void logout() {
        // Success reports result code 4 with true, and failure reports code 3 with the error code
        // and text, through the base model's result helpers.
        LogoutHelper.logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                resultSuccess(4, true);
            }

            @Override
            public void onError(String errorCode, String error) {
                resultError(3, errorCode, error);
            }
        });
    }

    /**
     * Reads the server's push state for this device and mirrors it into local storage.
     */
    private void fetchPushStatus() {
        settingRequest.getPushStatus(PhoneUtil.getDeviceID(mContext), new Business.ResultListener<PushStatusBean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, PushStatusBean pushStatusBean, String s) {
                // A null bean or an empty flag string stores nothing and sends no message. A null
                // flag string would throw here, because isEmpty is called on it.
                if (pushStatusBean != null && !pushStatusBean.getIsPushEnable().isEmpty()) {
                    // Parses the server flag as a decimal integer. "1" stores 1 and "0" stores 0,
                    // while a non-numeric value throws NumberFormatException inside the callback.
                    int isOpen = Integer.valueOf(pushStatusBean.getIsPushEnable());
                    savePushStatus(isOpen);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, PushStatusBean pushStatusBean, String s) {
                // Any fetch failure is reported with the same message as having no network.
                sendNoNetworkMessage();
            }
        });
    }

    /**
     * Stores the value and then tells the screen with message 909 to refresh. The store happens
     * first, so the handler reads the new value.
     */
    private void savePushStatus(int isOpen) {
        PushPrefs.setPushStatus(isOpen);
        mHandler.sendEmptyMessage(909);
    }

    /**
     * Copies tag, title and subtitle into a fresh data object and attaches it to the row. Builders
     * that later call getData().setClick must call this first, or getData would not return this
     * object.
     */
    private void initMenuData(MenuBean menuBean) {
        IMenuBean iMenuBean = new IMenuBean();
        iMenuBean.setTag(menuBean.getTag());
        iMenuBean.setTitle(menuBean.getTitle());
        // A null subtitle becomes an empty string, and a SpannableString is flattened to plain
        // text. Callers that set a subtitle must do so before this call.
        String subTitle = "";
        if (menuBean.getSubTitle() != null) {
            subTitle = menuBean.getSubTitle().toString();
        }
        iMenuBean.setSubTitle(subTitle);
        menuBean.setData(iMenuBean);
    }

    @Override
    public List<MenuBean> getMenuList() {
        // The service registry may have no Tangram service. In that case the local JSON path is
        // assumed to be enabled.
        TangramApiService tangramApiService = ((TangramApiService) AppServices.getRegistry().getService(TangramApiService.class.getName()));
        // True unless the service's "personalcenter:config" node explicitly sets use_local_json to
        // false. A missing key counts as true.
        boolean useLocalJson = tangramApiService == null || tangramApiService.path("personalcenter:config").valueBoolean("use_local_json", true);
        // The config is loaded on every call, even when the flag rules it out.
        List<MenuConfigItem> configItems = MenuConfigLoader.loadMenuConfig("configList.json", "setting");
        // Falls back to the hard-coded rows when local JSON is switched off or the loader returns
        // null. An empty non-null list still takes the config path and yields no rows.
        if (useLocalJson && configItems != null) {
            return buildMenusFromConfig(configItems);
        } else {
            return buildDefaultMenus();
        }
    }

    /**
     * Hard-coded row order: separator, account, separator, sound, push, optional scan, separator,
     * about, separator, network, cache, then the optional language-debug row, developer row and
     * logout row. Conditional rows follow the same rules as their single-row builders.
     */
    private List<MenuBean> buildDefaultMenus() {
        List<MenuBean> menuBeanList = new ArrayList<>();
        // One separator instance is added several times. Changing it after building would change
        // every separator position in the list.
        MenuBean blankBean = new MenuBean();
        blankBean.setTag("empty");
        menuBeanList.add(blankBean);

        MenuBean accountBean = new MenuBean();
        accountBean.setTitle(mContext.getString(R.string.account));
        accountBean.setTag("account");
        initMenuData(accountBean);
        accountBean.setUri(RouteHelper.buildUri("personal_info"));
        accountBean.getData().setClick("1");
        accountBean.setItemContentDesc(mContext.getString(R.string.auto_test_center_account));
        menuBeanList.add(accountBean);

        menuBeanList.add(blankBean);

        MenuBean voiceBean = new MenuBean();
        voiceBean.setTitle(mContext.getString(R.string.setting_voice));
        // The switch mode is 1 when the stored voice flag is true and 2 when it is false or
        // missing.
        boolean voiceOpen = (boolean) CacheStore.getBoolean("setting_voice_state", false);
        voiceBean.setSwitchMode(voiceOpen ? 1 : 2);
        voiceBean.setTag("sound");
        initMenuData(voiceBean);
        menuBeanList.add(voiceBean);

        MenuBean pushBean = new MenuBean();
        pushBean.setTitle(TuyaSdk.getApplication().getString(R.string.set_news));
        initMenuData(pushBean);
        pushBean.setUri(RouteHelper.buildUri("push_setting"));
        pushBean.getData().setClick("1");
        pushBean.setTag("push");
        menuBeanList.add(pushBean);

        // The feature switch is checked with the app's boolean resource as its default, so the
        // resource decides when no override exists.
        if (FeatureSwitch.isEnabled("is_open_home_device_discover", AppServices.getApplication().getResources().getBoolean(R.bool.is_open_home_device_discover))) {
            MenuBean scanBean = new MenuBean();
            scanBean.setTitle(TuyaSdk.getApplication().getString(R.string.ty_open_home_device_discover));
            // The stored flag records that discovery is closed, so it is negated. A stored false
            // shows the switch as on, mode 1.
            boolean discoveryOpen = !(boolean) DiscoverPrefs.getBoolean("home_device_discover_close");
            scanBean.setSwitchMode(discoveryOpen ? 1 : 2);
            scanBean.setTag("scan");
            initMenuData(scanBean);
            menuBeanList.add(scanBean);
        }

        menuBeanList.add(blankBean);

        MenuBean aboutBean = new MenuBean();
        aboutBean.setTitle(mContext.getString(R.string.menu_title_about));
        aboutBean.setTag("about");
        initMenuData(aboutBean);
        aboutBean.setIconResId(R.drawable.personal_about_about);
        aboutBean.setIcon("ty_about_icon");
        aboutBean.setUri(RouteHelper.buildUri("about"));
        aboutBean.getData().setClick("1");
        aboutBean.setItemContentDesc(mContext.getString(R.string.auto_test_setting_about));
        menuBeanList.add(aboutBean);

        menuBeanList.add(blankBean);

        MenuBean diagnosisBean = new MenuBean();
        diagnosisBean.setTitle(mContext.getString(R.string.network_diagnosis));
        diagnosisBean.setTag("network");
        diagnosisBean.setUri(RouteHelper.buildUri("netdiagnosis_home"));
        initMenuData(diagnosisBean);
        diagnosisBean.getData().setClick("1");
        menuBeanList.add(diagnosisBean);

        MenuBean clearBean = new MenuBean();
        clearBean.setTitle(mContext.getString(R.string.ty_cache_cleaner));
        clearBean.setSubTitle(new SpannableString(getCacheSize()));
        clearBean.setTag("cache");
        initMenuData(clearBean);
        clearBean.setItemContentDesc(mContext.getString(R.string.auto_test_setting_clear));
        clearBean.getData().setClick("1");
        menuBeanList.add(clearBean);

        // The language-debug row is skipped only in the ONLINE environment. Every other
        // environment shows the current language name as its subtitle.
        if (AppEnvironment.getEnvironment() != EnvironmentConfig.EnvironmentType.ONLINE) {
            MenuBean languageDebugBean = new MenuBean();
            languageDebugBean.setTitle(mContext.getString(R.string.setting_lang_title));
            languageDebugBean.setSubTitle(new SpannableString(languages.get(languageIndex)));
            languageDebugBean.setTag("language-debug");
            initMenuData(languageDebugBean);
            languageDebugBean.getData().setClick("1");
            menuBeanList.add(languageDebugBean);
        }

        User user = TuyaHomeSdk.getUserInstance().getUser();

        if (user != null && user.getExtras() != null) {
            Map<String, Object> map = user.getExtras();
            // Needs both the key and a non-null value. A value that is not an Integer throws
            // ClassCastException, which the catch below swallows, so the row is left out.
            if (map.containsKey("developer") && map.get("developer") != null) {
                try {
                    int developerState = ((Integer) map.get("developer")).intValue();
                    if (developerState == 1) {
                        menuBeanList.add(blankBean);

                        MenuBean languageBean = new MenuBean();
                        languageBean.setTitle(mContext.getString(R.string.ty_debug_language_mode));
                        boolean keyDebug = StorageHelper.getBooleanValue("debug_key_is_open", false);
                        boolean debugSuccess = StorageHelper.getBooleanValue("debug_resource_is_download", false);
                        boolean savedLanguageIsAuto = StorageHelper.getBooleanValue("saved_language_is_auto", true);
                        // Shows "on" if any of three stored flags indicates a debug language: the
                        // key switch, a downloaded debug resource, or a saved language that is not
                        // automatic. Only the defaults false, false, true give "off".
                        if (keyDebug || debugSuccess || !savedLanguageIsAuto) {
                            languageBean.setSubTitle(new SpannableString(mContext.getString(R.string.ty_debug_language_on)));
                        } else {
                            languageBean.setSubTitle(new SpannableString(mContext.getString(R.string.ty_debug_language_off)));
                        }
                        languageBean.setTag("language");
                        initMenuData(languageBean);
                        languageBean.setUri(RouteHelper.buildUri("multilingual_debug"));
                        languageBean.getData().setClick("1");
                        menuBeanList.add(languageBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A separator goes in before logout only when a logout row is built.
        MenuBean logoutBean = buildLogoutMenu();
        if (logoutBean != null) {
            menuBeanList.add(blankBean);
            menuBeanList.add(logoutBean);
        }

        return menuBeanList;
    }

    /**
     * Builds rows in config order, one builder per recognised tag. A builder that returns null
     * drops its row, and unrecognised tags become icon rows.
     */
    private List<MenuBean> buildMenusFromConfig(List<MenuConfigItem> configItems) {
        List<MenuBean> menuBeanList = new ArrayList<>();
        MenuBean menuBean;
        if (configItems != null && configItems.size() > 0) {
            for (int i = 0; i < configItems.size(); i++) {
                MenuConfigItem item = configItems.get(i);
                // Null items and items with a null or empty tag are skipped, not turned into rows.
                if (item != null) {
                    if (TextUtils.isEmpty(item.getTag())) {
                        continue;
                    }
                } else {
                    continue;
                }
                switch (item.getTag()) {
                    case "empty":
                        // A separator is kept only when at least one of its related rows would be
                        // shown, so empty sections do not leave stray spacing.
                        menuBean = resolveDependentMenu(item, configItems);
                        if (menuBean != null) {
                            menuBeanList.add(menuBean);
                        }
                        break;
                    case "account":
                        menuBean = buildAccountMenu();
                        if (menuBean != null) {
                            menuBeanList.add(menuBean);
                        }
                        break;
                    case "sound":
                        menuBean = buildSoundMenu();
                        if (menuBean != null) {
                            menuBeanList.add(menuBean);
                        }
                        break;
                    case "push":
                        menuBean = buildPushMenu();
                        if (menuBean != null) {
                            menuBeanList.add(menuBean);
                        }
                        break;
                    case "scan":
                        menuBean = buildScanMenu();
                        if (menuBean != null) {
                            menuBeanList.add(menuBean);
                        }
                        break;
                    case "about":
                        menuBean = buildAboutMenu();
                        if (menuBean != null) {
                            menuBeanList.add(menuBean);
                        }
                        break;
                    case "network":
                        // buildNetworkMenu never returns null, so no null check is needed here.
                        menuBeanList.add(buildNetworkMenu());
                        break;
                    case "cache":
                        menuBean = buildCacheMenu();
                        if (menuBean != null) {
                            menuBeanList.add(menuBean);
                        }
                        break;
                    case "language-debug":
                        menuBean = buildLanguageDebugMenu();
                        if (menuBean != null) {
                            menuBeanList.add(menuBean);
                        }
                        break;
                    case "language":
                        menuBean = buildDeveloperMenu();
                        if (menuBean != null) {
                            menuBeanList.add(menuBean);
                        }
                        break;
                    case "logout":
                        menuBean = buildLogoutMenu();
                        if (menuBean != null) {
                            menuBeanList.add(menuBean);
                        }
                        break;
                    default:
                        // Unknown tags become generic rows driven by the item's icon name, title
                        // and target. An item with no title is dropped.
                        menuBean = buildIconMenu(item);
                        if (menuBean != null) {
                            menuBeanList.add(menuBean);
                        }
                }
            }
        }

        return menuBeanList;
    }

    /**
     * 解析空白行的依赖项，判断是否需要显示
     *
     * @param item  带有依赖项的{@link MenuConfigItem}对象
     * @param items 已解析的列表项
     * @return 需要显示返回{@code MenuBean}对象，否则返回{@code null}
     */
    private MenuBean resolveDependentMenu(MenuConfigItem item, List<MenuConfigItem> items) {
        // A separator with no related tags, or an empty array, is always shown.
        String[] tags = item.getRelatedTags();
        if (tags != null && tags.length > 0) {
            // Holds the index of the last config item that matched a related tag and built a
            // visible row, or -1 if none did. Only the -1 check matters.
            int effect = -1;
            for (int i = 0; i < items.size(); i++) {
                MenuConfigItem resolved = items.get(i);
                for (int j = 0; j < tags.length; j++) {
                    // Every config item is checked, including ones before and after the separator.
                    // For example, with related tags scan and language-debug in the ONLINE
                    // environment with discovery switched off, both builders return null, effect
                    // stays -1 and the separator is hidden.
                    if (tags[j].equals(resolved.getTag())) {
                        // Builds the related row only to test whether it would appear. The bean is
                        // thrown away, so its builder's side effects, such as the cache-size scan,
                        // run again here.
                        MenuBean valid = buildMenuByTag(resolved);
                        // 如果依赖项有效
                        if (valid != null && !TextUtils.isEmpty(valid.getTag())) {
                            effect = i;
                            // Leaves only the inner tag loop. Scanning continues with the next
                            // config item.
                            break;
                        }
                    }
                }
            }
            // 依赖项无有效值，则当前列表项被隐藏
            if (effect == -1) {
                return null;
            }
        }

        return buildEmptyMenu(item);
    }

    /**
     * 通过Item的tag来创建相应的{@link MenuBean}
     *
     * @param item 已解析的元素
     * @return {@link MenuBean}对象，可能为{@code null}
     */
    private MenuBean buildMenuByTag(MenuConfigItem item) {
        // Starts from a blank bean, so the "empty" tag, a null item or a null tag all return a
        // non-null bean with no tag. resolveDependentMenu treats such a bean as not visible.
        MenuBean menuBean = new MenuBean();
        if (item != null && item.getTag() != null) {
            switch (item.getTag()) {
                case "empty":
                    break;
                case "account":
                    menuBean = buildAccountMenu();
                    break;
                case "sound":
                    menuBean = buildSoundMenu();
                    break;
                case "push":
                    menuBean = buildPushMenu();
                    break;
                case "scan":
                    menuBean = buildScanMenu();
                    break;
                case "about":
                    menuBean = buildAboutMenu();
                    break;
                case "network":
                    menuBean = buildNetworkMenu();
                    break;
                case "cache":
                    menuBean = buildCacheMenu();
                    break;
                case "language-debug":
                    menuBean = buildLanguageDebugMenu();
                    break;
                case "language":
                    menuBean = buildDeveloperMenu();
                    break;
                case "logout":
                    menuBean = buildLogoutMenu();
                    break;
                default:
                    // Can return null for an item with no title, which the dependency check also
                    // treats as not visible.
                    menuBean = buildIconMenu(item);
            }
        }
        return menuBean;
    }

    /**
     * 创建带有图标的菜单行
     *
     * @param item {@link MenuConfigItem}对象
     * @return {@link MenuBean}对象
     */
    private MenuBean buildIconMenu(MenuConfigItem item) {
        // A null item gives a bare bean with no tag or title.
        MenuBean menuBean = new MenuBean();
        if (item != null) {
            try {
                // Looks up a drawable by name in this app's package. An unknown name gives 0, and
                // the row keeps no icon.
                int iconId = mContext.getResources().getIdentifier(item.getIconName(), "drawable", mContext.getPackageName());
                if (iconId != 0) {
                    menuBean.setIconResId(iconId);
                }
            } catch (Exception e) {
                // Any exception from the lookup is only printed, and the row is still built
                // without an icon.
                e.printStackTrace();
            }
            // The title is checked after the icon lookup, so an untitled item is dropped whatever
            // its icon.
            if (TextUtils.isEmpty(item.getTitle())) {
                return null;
            }
            menuBean.setTitle(item.getTitle());
            if (!TextUtils.isEmpty(item.getTarget())) {
                // A route is attached only when a target is configured. Without one the row has no
                // URI.
                menuBean.setUri(RouteHelper.buildUri(item.getTarget()));
            }
            menuBean.setTag(item.getTag());
            initMenuData(menuBean);
        }

        return menuBean;
    }

    /**
     * Carries only the tag and the configured title size. The size is set on both the row and its
     * data object, because this builder does not call initMenuData.
     */
    private MenuBean buildEmptyMenu(MenuConfigItem item) {
        MenuBean menuBean = new MenuBean();
        menuBean.setTag("empty");
        menuBean.setTitleSize(item.getTitleSize());
        IMenuBean iMenuBean = new IMenuBean();
        iMenuBean.setTag("empty");
        iMenuBean.setTitleSize(item.getTitleSize());
        menuBean.setData(iMenuBean);
        return menuBean;
    }

    private MenuBean buildAccountMenu() {
        MenuBean accountBean = new MenuBean();
        accountBean.setTitle(mContext.getString(R.string.account));
        accountBean.setTag("account");
        initMenuData(accountBean);
        accountBean.setUri(RouteHelper.buildUri("personal_info"));
        accountBean.getData().setClick("1");
        accountBean.setItemContentDesc(mContext.getString(R.string.auto_test_center_account));
        return accountBean;
    }

    private MenuBean buildSoundMenu() {
        MenuBean voiceBean = new MenuBean();
        voiceBean.setTitle(mContext.getString(R.string.setting_voice));
        // Reads the same stored voice flag as the default list, so both paths show the same switch
        // state.
        boolean voiceOpen = (boolean) CacheStore.getBoolean("setting_voice_state", false);
        voiceBean.setSwitchMode(voiceOpen ? 1 : 2);
        voiceBean.setTag("sound");
        initMenuData(voiceBean);
        return voiceBean;
    }

    private MenuBean buildPushMenu() {
        MenuBean pushBean = new MenuBean();
        pushBean.setTitle(TuyaSdk.getApplication().getString(R.string.set_news));
        initMenuData(pushBean);
        pushBean.setUri(RouteHelper.buildUri("push_setting"));
        pushBean.getData().setClick("1");
        pushBean.setTag("push");
        return pushBean;
    }

    private MenuBean buildScanMenu() {
        // Returns null when device discovery is switched off, which hides the row on both menu
        // paths.
        if (FeatureSwitch.isEnabled("is_open_home_device_discover", AppServices.getApplication().getResources().getBoolean(R.bool.is_open_home_device_discover))) {
            MenuBean scanBean = new MenuBean();
            scanBean.setTitle(TuyaSdk.getApplication().getString(R.string.ty_open_home_device_discover));
            boolean discoveryOpen = !(boolean) DiscoverPrefs.getBoolean("home_device_discover_close");
            scanBean.setSwitchMode(discoveryOpen ? 1 : 2);
            scanBean.setTag("scan");
            initMenuData(scanBean);
            return scanBean;
        }

        return null;
    }

    private MenuBean buildAboutMenu() {
        MenuBean aboutBean = new MenuBean();
        aboutBean.setTitle(mContext.getString(R.string.menu_title_about));
        aboutBean.setTag("about");
        initMenuData(aboutBean);
        aboutBean.setIconResId(R.drawable.personal_about_about);
        aboutBean.setIcon("ty_about_icon");
        aboutBean.setUri(RouteHelper.buildUri("about"));
        aboutBean.getData().setClick("1");
        aboutBean.setItemContentDesc(mContext.getString(R.string.auto_test_setting_about));
        return aboutBean;
    }

    private MenuBean buildNetworkMenu() {
        MenuBean diagnosisBean = new MenuBean();
        diagnosisBean.setTitle(mContext.getString(R.string.network_diagnosis));
        diagnosisBean.setTag("network");
        diagnosisBean.setUri(RouteHelper.buildUri("netdiagnosis_home"));
        initMenuData(diagnosisBean);
        diagnosisBean.getData().setClick("1");

        return diagnosisBean;
    }

    private MenuBean buildCacheMenu() {
        MenuBean clearBean = new MenuBean();
        clearBean.setTitle(mContext.getString(R.string.ty_cache_cleaner));
        // The size is measured when the row is built, so the subtitle stays stale until the menu
        // is rebuilt after clearing.
        clearBean.setSubTitle(new SpannableString(getCacheSize()));
        clearBean.setTag("cache");
        initMenuData(clearBean);
        clearBean.setItemContentDesc(mContext.getString(R.string.auto_test_setting_clear));
        clearBean.getData().setClick("1");
        return clearBean;
    }

    private MenuBean buildLanguageDebugMenu() {
        // Returns null in the ONLINE environment.
        if (AppEnvironment.getEnvironment() != EnvironmentConfig.EnvironmentType.ONLINE) {
            MenuBean languageDebugBean = new MenuBean();
            languageDebugBean.setTitle(mContext.getString(R.string.setting_lang_title));
            // Relies on languageIndex being within the filtered list. Otherwise get throws, and
            // nothing here catches it.
            languageDebugBean.setSubTitle(new SpannableString(languages.get(languageIndex)));
            languageDebugBean.setTag("language-debug");
            initMenuData(languageDebugBean);
            languageDebugBean.getData().setClick("1");
            return languageDebugBean;
        }

        return null;
    }

    /**
     * Returns a row only for a user whose extras hold the Integer 1 under "developer". A missing
     * key, another number or another type gives null.
     */
    private MenuBean buildDeveloperMenu() {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user != null && user.getExtras() != null) {
            Map<String, Object> map = user.getExtras();
            if (map.containsKey("developer") && map.get("developer") != null) {
                try {
                    int developerState = ((Integer) map.get("developer")).intValue();
                    if (developerState == 1) {
                        MenuBean languageBean = new MenuBean();
                        languageBean.setTitle(mContext.getString(R.string.ty_debug_language_mode));
                        boolean keyDebug = StorageHelper.getBooleanValue("debug_key_is_open", false);
                        boolean debugSuccess = StorageHelper.getBooleanValue("debug_resource_is_download", false);
                        boolean savedLanguageIsAuto = StorageHelper.getBooleanValue("saved_language_is_auto", true);
                        if (keyDebug || debugSuccess || !savedLanguageIsAuto) {
                            languageBean.setSubTitle(new SpannableString(mContext.getString(R.string.ty_debug_language_on)));
                        } else {
                            languageBean.setSubTitle(new SpannableString(mContext.getString(R.string.ty_debug_language_off)));
                        }
                        languageBean.setTag("language");
                        initMenuData(languageBean);
                        languageBean.setUri(RouteHelper.buildUri("multilingual_debug"));
                        languageBean.getData().setClick("1");
                        return languageBean;
                    }
                } catch (Exception e) {
                    // A non-Integer "developer" value ends up here, and the method falls through
                    // to return null.
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public String getCacheSize() {
        // Passes all five cache paths to the size helper and returns its result as display text.
        return CacheDirs.getTotalSize(getCachePaths());
    }

    /**
     * Built on first use by getCachePaths and then reused, so the paths are fixed for the life of
     * this model.
     */
    private List<String> cachePaths;

    /**
     * Lists two subfolders of the app root directory, the cache directory, a splash folder under
     * the storage directory, and a camera cache folder on shared external storage. Later calls
     * return the same list object.
     */
    public List<String> getCachePaths() {
        if (cachePaths == null) {
            cachePaths = new ArrayList<>();
            cachePaths.add(CacheDirs.getRootDir() + "/h5");
            cachePaths.add(CacheDirs.getRootDir() + "/i18n");
            cachePaths.add(CacheDirs.getCacheDir());
            cachePaths.add(CacheDirs.getStorageDir(mContext, null).getAbsolutePath() + "/splash");
            cachePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera/Cache/");
        }

        return cachePaths;
    }

    @Override
    public void clearCache() {
        // Deletes each folder in the same order as getCachePaths, whether or not it exists.
        for (String path : getCachePaths()) {
            FileUtils.deleteFile(new File(path));
        }
    }

    /**
     * Returns a row only when isLoggedIn reports false, and null otherwise. Both menu paths add
     * the row only when it is non-null.
     */
    public MenuBean buildLogoutMenu() {
        if (!isLoggedIn()) {
            MenuBean logoutBean = new MenuBean();
            logoutBean.setTitle(AppServices.getApplication().getString(R.string.logout));
            logoutBean.setTag("logout");
            initMenuData(logoutBean);
            logoutBean.getData().setClick("1");
            return logoutBean;
        }

        return null;
    }

    @Override
    public void onDestroy() {
        settingRequest.onDestroy();
    }

    private boolean isLoggedIn() {
        // Returns exactly what the login service's isTemporaryUser reports. When no login service
        // is registered, it returns false.
        LoginUserService loginUserService = ((LoginUserService) AppServices.getRegistry().getService(LoginUserService.class.getName()));
        if (loginUserService != null) {
            return loginUserService.isTemporaryUser();
        } else {
            return false;
        }
    }

    @Override
    public void notifyLoginState() {
        // Sends message 5 when isLoggedIn is true and 6 when it is false, using the same test that
        // decides the logout row.
        if (isLoggedIn()) {
            mHandler.sendEmptyMessage(5);
        } else {
            mHandler.sendEmptyMessage(6);
        }
    }
}
