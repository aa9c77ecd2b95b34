/*
 * Builds the rows of an app's About screen as IMenuBean items and converts them into the MenuBean
 * list that the view shows. getMenuBeans chooses between two paths. When a remote switch allows it
 * and an "about" section loads from a local config file, buildMenuFromConfig lays out the rows in
 * config order, mapping each tag to one of the create*Item factories. Otherwise buildMenuItems
 * emits a fixed sequence. Both paths end in MenuUtils.toMenuBeans with this object as the
 * ChangeToMenuBeans hook, whose applyTargetEvent attaches an event name to the fixed website row.
 * Whether a row appears depends on the caller's privacy and service flags, a boolean resource, the
 * locale, bundled assets and feature-switch links.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.tuya.smart.android.base.database.StorageHelper;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.perosnal_about.R;
import com.tuya.smart.perosnal_about.model.IAboutModel;
import com.tuya.smart.perosnal_about.utils.MenuUtils;
import com.tuya.smart.tuyatangramapi.TangramApiService;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state of its own; the factories reached through createItemByTag and createCustomItem
 * use the mContext held by BaseModel.
 */
public class AboutMenuModel extends BaseModel implements IAboutModel, MenuUtils.ChangeToMenuBeans {
    public AboutMenuModel(Context mContext, SafeHandler handler) {
        super(mContext, handler);
    }

    /**
     * Nothing is held, so there is nothing to free; onDestroy routes here.
     */
    public void release() {

    }

    /**
     * The "use_local_json" switch under "personalcenter:config" defaults to true, and counts as
     * true when no TangramApiService is registered. The built-in list is used only when that
     * switch is false or when loadMenuConfig returns null for the "about" section of
     * "configList.json".
     */
    @Override
    public List<MenuBean> getMenuBeans(boolean isNeedHead, boolean isPrivacy, boolean isService) {
        TangramApiService tangramApiService = (TangramApiService) AppServices.getRegistry().getService(TangramApiService.class.getName());
        boolean useLocalJson = true;
        if (tangramApiService != null) {
            useLocalJson = tangramApiService.path("personalcenter:config").valueBoolean("use_local_json", true);
        }

        List<MenuConfigItem> menuConfig = MenuConfigLoader.loadMenuConfig("configList.json", "about");
        if (useLocalJson && menuConfig != null) {
            return buildMenuFromConfig(mContext, isPrivacy, isService, menuConfig);
        }
        return buildDefaultMenus(mContext, isPrivacy, isService);
    }

    /**
     * Wraps the fixed rows as one group, because toMenuBeans takes a list of groups.
     */
    private List<MenuBean> buildDefaultMenus(Context mContext, boolean isPrivacy, boolean isService) {
        List<List<IMenuBean>> datas = new ArrayList<>();
        datas.add(buildMenuItems(mContext, isPrivacy, isService));
        return MenuUtils.toMenuBeans(datas, this);
    }

    /**
     * Emits the rows in this order: spacer, rate, about, privacy, service, open-source notice, log
     * upload, current version, update check; only the about, privacy, service and open-source rows
     * are conditional. The about-row logic is repeated in createAboutUsItem and the rest in the
     * other create*Item methods, so a change to one copy usually belongs in the other.
     */
    public static List<IMenuBean> buildMenuItems(Context context, boolean isPrivacy, boolean isService) {
        // The stored "TY_LANG" value picks the link language: 0, which is also the default when
        // unset, follows whether the application locale is Chinese; 1 forces the domestic link;
        // any other value uses the English link.
        int mKeyLanguage = StorageHelper.getIntValue("TY_LANG", 0);
        boolean isDomestic = false;
        if (mKeyLanguage == 0) {
            isDomestic = TuyaUtil.isZh(AppServices.getApplication());
        } else if (mKeyLanguage == 1) {
            isDomestic = true;
        }
        List<IMenuBean> menuBeans = new ArrayList<>();

        // （空）
        IMenuBean emptyMenuBean = new IMenuBean();
        // The spacer row carries only a tag and a title size of 16, with no title or target.
        emptyMenuBean.setTag("empty");
        emptyMenuBean.setTitleSize(16);
        menuBeans.add(emptyMenuBean);

        // 给我们5分评论
        IMenuBean rateMenuBean = new IMenuBean();
        rateMenuBean.setTitle(AppServices.getApplication().getString(R.string.rate_us));
        rateMenuBean.setTarget("rate");
        rateMenuBean.setClick("1");
        rateMenuBean.setNeedToken("0");
        rateMenuBean.setTag("rateUs");
        menuBeans.add(rateMenuBean);

        // Only this one hard-coded package name gets a row pointing to a fixed external site;
        // every other package builds the customizable about row below.
        if (AppConfig.getContext().getPackageName().equals("com.tuya.smart")) {
            // 关于我们
            IMenuBean websiteMenuBean = new IMenuBean();
            websiteMenuBean.setTitle(context.getString(R.string.ty_about_tuyasmart));
            websiteMenuBean.setClick("1");
            websiteMenuBean.setTarget("https://www.vendor.example");
            websiteMenuBean.setNeedToken("0");
            websiteMenuBean.setTag("aboutUs");
            websiteMenuBean.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_about_website));
            menuBeans.add(websiteMenuBean);
        } else {
            String assetUrl = "";
            String manurl;
            if (isDomestic) {
                // A FeatureSwitch value overrides the string resource given as its default;
                // assetUrl is the bundled fallback page for the same language.
                manurl = FeatureSwitch.getValue("custom_manufactory_intro_link", context.getString(R.string.custom_manufactory_intro_link));
                assetUrl = "file:///android_asset/custom_manufactory_intro.html";
            } else {
                manurl = FeatureSwitch.getValue("custom_manufactory_intro_link_en", context.getString(R.string.custom_manufactory_intro_link_en));
                assetUrl = "file:///android_asset/custom_manufactory_intro_en.html";
            }

            boolean isAssetPresent = isAssetPresent(context, assetUrl);
            if (isAssetPresent || !TextUtils.isEmpty(manurl)) {
                IMenuBean websiteMenuBean = new IMenuBean();
                // The title joins "about" and the app name with no space in a Chinese locale and
                // with a space otherwise; this uses the context's locale, not the TY_LANG rule
                // that picked the link.
                if (TuyaUtil.isZh(context)) {
                    websiteMenuBean.setTitle(context.getString(R.string.about) + context.getString(R.string.app_name));
                } else {
                    websiteMenuBean.setTitle(context.getString(R.string.about) + " " + context.getString(R.string.app_name));
                }
                websiteMenuBean.setClick("1");
                websiteMenuBean.setTarget(TextUtils.isEmpty(manurl) ? assetUrl : manurl);
                websiteMenuBean.setNeedToken("0");
                websiteMenuBean.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_about_website));
                websiteMenuBean.setTag("aboutUs");
                menuBeans.add(websiteMenuBean);
            }
        }

        // 隐私政策
        if (isPrivacy) {
            // Privacy and service rows appear only when the caller asks for them; their URLs are
            // read from PrivacyUrls each time the list is built.
            IMenuBean privacyMenuBean = new IMenuBean();
            privacyMenuBean.setTitle(AppServices.getApplication().getString(R.string.privacy));
            String privacyURL = PrivacyUrls.getPrivacyUrl();
            privacyMenuBean.setTarget(privacyURL);
            privacyMenuBean.setClick("1");
            privacyMenuBean.setNeedToken("0");
            privacyMenuBean.setTag("privacy");
            privacyMenuBean.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_about_privacy));
            menuBeans.add(privacyMenuBean);
        }

        // 服务协议
        if (isService) {
            IMenuBean serviceMenuBean = new IMenuBean();
            serviceMenuBean.setTitle(context.getString(R.string.service_agreement));
            String serviceURL = PrivacyUrls.getServiceUrl();
            serviceMenuBean.setTarget(serviceURL);
            serviceMenuBean.setClick("1");
            serviceMenuBean.setNeedToken("0");
            serviceMenuBean.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_about_service));
            serviceMenuBean.setTag("service");
            menuBeans.add(serviceMenuBean);
        }

        // 开源组件
        if (AppServices.getApplication().getResources().getBoolean(R.bool.need_open_source)) {
            // This is reached only when the need_open_source boolean resource is true, so the row
            // depends on the build's resources, not on the call.
            IMenuBean openSourceMenuBean = new IMenuBean();
            openSourceMenuBean.setTitle(AppServices.getApplication().getString(R.string.set_sourcecomponent));
            openSourceMenuBean.setTarget("file:///android_asset/open_source_description.html");
            openSourceMenuBean.setTag("source");
            openSourceMenuBean.setClick("1");
            openSourceMenuBean.setNeedToken("0");
            menuBeans.add(openSourceMenuBean);
        }

        // 上传日志
        IMenuBean uploadLogMenuBean = new IMenuBean();
        uploadLogMenuBean.setTitle(context.getString(R.string.action_upload_log));
        // "upload_log" is a keyword target that AboutPresenter turns into the log-upload route,
        // not a URL.
        uploadLogMenuBean.setTarget("upload_log");
        uploadLogMenuBean.setClick("1");
        uploadLogMenuBean.setTag("uploadLog");
        menuBeans.add(uploadLogMenuBean);

        // 当前版本
        IMenuBean currentMenuBean = new IMenuBean();
        // The version subtitle is versionName, plus an environment suffix in debug builds, plus
        // the region from manifest meta-data only when that region is exactly "international". For
        // example, name V in a debug build on PREVIEW with region "international" becomes
        // "V(Preview)(international)"; a release build with any other region shows just V.
        String mEditedVersion = AppEnvironment.versionName;
        if (AppConfig.isDebug) {
            switch (AppEnvironment.getEnvironment()) {
                case PREVIEW:
                    mEditedVersion = mEditedVersion + "(Preview)";
                    break;
                case DAILY:
                    mEditedVersion = mEditedVersion + "(Daily)";
                    break;
                default:
                    mEditedVersion = mEditedVersion + "(Online)";
                    break;
            }
        }
        // getMetaDataString returns "" rather than null when the meta-data is absent, so isEmpty
        // can be called directly.
        String app_region = getMetaDataString(AppServices.getApplication(), "region");
        if (!app_region.isEmpty() && TextUtils.equals("international", app_region)) {
            mEditedVersion = mEditedVersion + "(" + app_region + ")";
        }
        currentMenuBean.setSubTitle(mEditedVersion);
        currentMenuBean.setTag("currentVersion");
        currentMenuBean.setTitle(AppServices.getApplication().getString(R.string.current_version));
        // AboutPresenter counts taps on rows whose target is "version".
        currentMenuBean.setTarget("version");
        currentMenuBean.setNeedToken("0");
        currentMenuBean.setSubTitleContentDesc(AppServices.getApplication().getString(R.string.auto_test_about_version));
        menuBeans.add(currentMenuBean);

        // 版本检测
        IMenuBean versionCheckMenuBean = new IMenuBean();
        if (DiscoverPrefs.getBoolean("update_has_new_version")) {
            // has_update is formatted with an empty argument and passed through Html.fromHtml, so
            // any markup in the string ends up as plain text in the subtitle.
            versionCheckMenuBean.setSubTitle(String.valueOf(Html.fromHtml(String.format(AppServices.getApplication().getString(R.string.has_update), ""))));
        } else {
            versionCheckMenuBean.setSubTitle(AppServices.getApplication().getString(R.string.no_update));
        }
        versionCheckMenuBean.setTitle(AppServices.getApplication().getString(R.string.version_check));
        versionCheckMenuBean.setClick("1");
        versionCheckMenuBean.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_check_upgrade));
        versionCheckMenuBean.setTarget("checkVersion");
        versionCheckMenuBean.setTag("checkVersion");
        versionCheckMenuBean.setNeedToken("0");
        menuBeans.add(versionCheckMenuBean);

        return menuBeans;
    }

    /**
     * Builds one row per config entry, in config order. Null entries and entries without a tag are
     * skipped, known tags go to their factory, and any other tag becomes a custom row. When a
     * factory returns null (flag off, asset and link both missing, or no title), that row is
     * dropped. A null or empty list yields a single empty group.
     */
    private List<MenuBean> buildMenuFromConfig(Context context, boolean isPrivacy, boolean isService, List<MenuConfigItem> configItems) {
        List<IMenuBean> menuBeans = new ArrayList<>();
        if (configItems != null && configItems.size() > 0) {
            for (int i = 0; i < configItems.size(); i++) {
                MenuConfigItem configItem = configItems.get(i);
                if (configItem == null || TextUtils.isEmpty(configItem.getTag())) {
                    continue;
                }

                switch (configItem.getTag()) {
                    case "empty":
                        // 从ConfigList中寻找list中一个满足要求的item，传进去
                        IMenuBean emptyItemMenuBean = buildEmptyItem(isPrivacy, isService, configItem, configItems);
                        if (emptyItemMenuBean != null) {
                            menuBeans.add(emptyItemMenuBean);
                        }
                        break;
                    case "rateUs":
                        IMenuBean rateMenuBean = createRateUsItem();
                        if (rateMenuBean != null) {
                            menuBeans.add(rateMenuBean);
                        }
                        break;
                    case "aboutUs":
                        IMenuBean aboutMenuBean = createAboutUsItem(context);
                        if (aboutMenuBean != null) {
                            menuBeans.add(aboutMenuBean);
                        }
                        break;
                    case "privacy":
                        IMenuBean privacyMenuBean = createPrivacyItem(isPrivacy);
                        if (privacyMenuBean != null) {
                            menuBeans.add(privacyMenuBean);
                        }
                        break;
                    case "service":
                        IMenuBean serviceMenuBean = createServiceItem(context, isService);
                        if (serviceMenuBean != null) {
                            menuBeans.add(serviceMenuBean);
                        }
                        break;
                    case "source":
                        IMenuBean sourceMenuBean = createOpenSourceItem();
                        if (sourceMenuBean != null) {
                            menuBeans.add(sourceMenuBean);
                        }
                        break;
                    case "uploadLog":
                        IMenuBean uploadLoadMenuBean = createUploadLogItem(context);
                        if (uploadLoadMenuBean != null) {
                            menuBeans.add(uploadLoadMenuBean);
                        }
                        break;
                    case "currentVersion":
                        IMenuBean versionMenuBean = createCurrentVersionItem();
                        if (versionMenuBean != null) {
                            menuBeans.add(versionMenuBean);
                        }
                        break;
                    case "checkVersion":
                        IMenuBean checkVersionMenuBean = createCheckVersionItem();
                        if (checkVersionMenuBean != null) {
                            menuBeans.add(checkVersionMenuBean);
                        }
                        break;
                    default:
                        IMenuBean customMenuBean = createCustomItem(configItem);
                        if (customMenuBean != null) {
                            menuBeans.add(customMenuBean);
                        }
                        break;
                }
            }
        }
        List<List<IMenuBean>> datas = new ArrayList<>();
        datas.add(menuBeans);
        return MenuUtils.toMenuBeans(datas, this);
    }

    /**
     * Returns a spacer unless the entry lists relatedTags and none of them can be built. Each
     * config entry whose tag matches a related tag is probed through createItemByTag, and a
     * non-null result with a non-empty tag counts as a match. For example, relatedTags
     * ["privacy","service"] with both flags false probes to null twice, index stays -1 and the
     * spacer is dropped. Without relatedTags the spacer always appears, using the entry's title
     * size.
     */
    private IMenuBean buildEmptyItem(boolean isPrivacy, boolean isService, MenuConfigItem configItem, List<MenuConfigItem> configItemList) {
        IMenuBean emptyItemMenuBean;
        String[] relatedTags = configItem.getRelatedTags();
        if (relatedTags != null && relatedTags.length > 0) {
            int index = -1;
            for (int j = 0; j < configItemList.size(); j++) {
                MenuConfigItem item = configItemList.get(j);
                for (int k = 0; k < relatedTags.length; k++) {
                    if (relatedTags[k].equals(item.getTag())) {
                        // A related "empty" entry never counts, because createItemByTag returns an
                        // untagged bean for it.
                        IMenuBean itemMenuBean = createItemByTag(isPrivacy, isService, item);
                        if (itemMenuBean != null && !TextUtils.isEmpty(itemMenuBean.getTag())) {
                            index = j;
                            // The break leaves only the inner tag loop and the scan goes on, but
                            // any one match is enough since only index == -1 is tested.
                            break;
                        }
                    }
                }
            }
            if (index == -1) {
                return null;
            }
        }
        emptyItemMenuBean = new IMenuBean();
        emptyItemMenuBean.setTag("empty");
        emptyItemMenuBean.setTitleSize(configItem.getTitleSize());
        return emptyItemMenuBean;
    }

    /**
     * Uses the same tag dispatch as buildMenuFromConfig, here only to probe whether a row would
     * exist, and it uses mContext instead of a passed context. A null entry, a null tag or "empty"
     * gives a blank bean without a tag, which buildEmptyItem treats as not built.
     */
    private IMenuBean createItemByTag(boolean isPrivacy, boolean isService, MenuConfigItem configItem) {
        IMenuBean itemMenuBean = new IMenuBean();
        if (configItem == null || configItem.getTag() == null) {
            return itemMenuBean;
        }
        switch (configItem.getTag()) {
            case "empty":
                break;
            case "rateUs":
                itemMenuBean = createRateUsItem();
                break;
            case "aboutUs":
                itemMenuBean = createAboutUsItem(mContext);
                break;
            case "privacy":
                itemMenuBean = createPrivacyItem(isPrivacy);
                break;
            case "service":
                itemMenuBean = createServiceItem(mContext, isService);
                break;
            case "source":
                itemMenuBean = createOpenSourceItem();
                break;
            case "uploadLog":
                itemMenuBean = createUploadLogItem(mContext);
                break;
            case "currentVersion":
                itemMenuBean = createCurrentVersionItem();
                break;
            case "checkVersion":
                itemMenuBean = createCheckVersionItem();
                break;
            default:
                itemMenuBean = createCustomItem(configItem);
                break;
        }
        return itemMenuBean;
    }

    /**
     * Builds a row from the entry's own fields. The icon is looked up by drawable name in the
     * app's package; getIdentifier gives 0 when nothing is found, and then no icon is set, while
     * any exception during the lookup is printed and ignored. An empty title returns null so the
     * row is dropped. The target is set only when present, after passing through
     * RouteHelper.buildUri. A null entry gives a blank bean.
     */
    private IMenuBean createCustomItem(MenuConfigItem configItem) {
        IMenuBean menuBean = new IMenuBean();
        if (configItem != null) {
            try {
                int iconResId = mContext.getResources().getIdentifier(configItem.getIconName(), "drawable", mContext.getPackageName());
                if (iconResId != 0) {
                    menuBean.setIconResId(iconResId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(configItem.getTitle())) {
                return null;
            }
            menuBean.setTitle(configItem.getTitle());
            if (!TextUtils.isEmpty(configItem.getTarget())) {
                menuBean.setTarget(RouteHelper.buildUri(configItem.getTarget()));
            }
            menuBean.setTag(configItem.getTag());
        }
        return menuBean;
    }

    /**
     * "rate" is a keyword target that AboutPresenter sends to the app market.
     */
    private IMenuBean createRateUsItem() {
        IMenuBean rateMenuBean;
        List datas = new ArrayList<>();
        rateMenuBean = new IMenuBean();
        rateMenuBean.setTitle(AppServices.getApplication().getString(R.string.rate_us));
        rateMenuBean.setTarget("rate");
        rateMenuBean.setClick("1");
        rateMenuBean.setNeedToken("0");
        rateMenuBean.setTag("rateUs");
        return rateMenuBean;
    }

    /**
     * Follows the about-row logic of buildMenuItems, but returns null when neither the asset nor a
     * link exists, and the fixed-package branch always returns a row. The asset check uses the
     * application context, while titles and link defaults come from the given context.
     */
    private IMenuBean createAboutUsItem(Context context) {
        boolean isDomestic = false;
        int mKeyLanguage = StorageHelper.getIntValue("TY_LANG", 0);
        if (mKeyLanguage == 0) {
            isDomestic = TuyaUtil.isZh(AppServices.getApplication());
        } else if (mKeyLanguage == 1) {
            isDomestic = true;
        }
        String assetUrl = "";
        String manurl;
        String packageName = AppConfig.getContext().getPackageName();
        IMenuBean websiteMenuBean = new IMenuBean();
        if (packageName.equals("com.tuya.smart")) {
            websiteMenuBean.setTitle(AppServices.getApplication().getString(R.string.ty_about_tuyasmart));
            websiteMenuBean.setClick("1");
            websiteMenuBean.setTarget("https://www.vendor.example");
            websiteMenuBean.setNeedToken("0");
            websiteMenuBean.setTag("aboutUs");
            websiteMenuBean.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_about_website));

        } else {
            if (isDomestic) {
                manurl = FeatureSwitch.getValue("custom_manufactory_intro_link", context.getString(R.string.custom_manufactory_intro_link));
                assetUrl = "file:///android_asset/custom_manufactory_intro.html";
            } else {
                manurl = FeatureSwitch.getValue("custom_manufactory_intro_link_en", context.getString(R.string.custom_manufactory_intro_link_en));
                assetUrl = "file:///android_asset/custom_manufactory_intro_en.html";
            }
            boolean isAssetPresent = isAssetPresent(AppServices.getApplication(), assetUrl);
            if (isAssetPresent || !TextUtils.isEmpty(manurl)) {
                if (TuyaUtil.isZh(context)) {
                    websiteMenuBean.setTitle(context.getString(R.string.about) + context.getString(R.string.app_name));
                } else {
                    websiteMenuBean.setTitle(context.getString(R.string.about) + " " + context.getString(R.string.app_name));
                }
                websiteMenuBean.setClick("1");
                websiteMenuBean.setTarget(TextUtils.isEmpty(manurl) ? assetUrl : manurl);
                websiteMenuBean.setNeedToken("0");
                websiteMenuBean.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_about_website));
                websiteMenuBean.setTag("aboutUs");
            } else {
                return null;
            }
        }
        return websiteMenuBean;
    }

    /**
     * Returns null when the caller turned the privacy row off, which the config path treats as a
     * skip.
     */
    private IMenuBean createPrivacyItem(boolean isPrivacy) {
        if (isPrivacy) {
            IMenuBean privacyMenuBean = new IMenuBean();
            privacyMenuBean.setTitle(AppServices.getApplication().getString(R.string.privacy));
            String privacyURL = PrivacyUrls.getPrivacyUrl();
            privacyMenuBean.setTarget(privacyURL);
            privacyMenuBean.setClick("1");
            privacyMenuBean.setNeedToken("0");
            privacyMenuBean.setTag("privacy");
            privacyMenuBean.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_about_privacy));
            return privacyMenuBean;
        }
        return null;
    }

    /**
     * Returns null when the caller turned the service row off.
     */
    private IMenuBean createServiceItem(Context context, boolean isService) {
        if (isService) {
            IMenuBean serviceMenuBean = new IMenuBean();
            serviceMenuBean.setTitle(context.getString(R.string.service_agreement));
            String serviceURL = PrivacyUrls.getServiceUrl();
            serviceMenuBean.setTarget(serviceURL);
            serviceMenuBean.setClick("1");
            serviceMenuBean.setNeedToken("0");
            serviceMenuBean.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_about_service));
            serviceMenuBean.setTag("service");
            return serviceMenuBean;
        }
        return null;
    }

    /**
     * Returns null when the need_open_source resource is false.
     */
    private IMenuBean createOpenSourceItem() {
        // 开源组件
        if (AppServices.getApplication().getResources().getBoolean(R.bool.need_open_source)) {
            IMenuBean openSourceMenuBean = new IMenuBean();
            openSourceMenuBean.setTitle(AppServices.getApplication().getString(R.string.set_sourcecomponent));
            openSourceMenuBean.setTarget("file:///android_asset/open_source_description.html");
            openSourceMenuBean.setTag("source");
            openSourceMenuBean.setClick("1");
            openSourceMenuBean.setNeedToken("0");
            return openSourceMenuBean;
        }
        return null;
    }

    private IMenuBean createUploadLogItem(Context context) {
        IMenuBean uploadLogMenuBean = new IMenuBean();
        uploadLogMenuBean.setTitle(context.getString(R.string.action_upload_log));
        uploadLogMenuBean.setTarget("upload_log");
        uploadLogMenuBean.setClick("1");
        uploadLogMenuBean.setTag("uploadLog");
        return uploadLogMenuBean;
    }

    /**
     * Always returns a row; the suffix rules match buildMenuItems, so a release build shows the
     * bare versionName unless the region meta-data is "international".
     */
    private IMenuBean createCurrentVersionItem() {
        IMenuBean currentMenuBean = new IMenuBean();
        String mEditedVersion = AppEnvironment.versionName;
        if (AppConfig.isDebug) {
            switch (AppEnvironment.getEnvironment()) {
                case PREVIEW:
                    mEditedVersion = mEditedVersion + "(Preview)";
                    break;
                case DAILY:
                    mEditedVersion = mEditedVersion + "(Daily)";
                    break;
                default:
                    mEditedVersion = mEditedVersion + "(Online)";
                    break;
            }
        }
        String app_region = getMetaDataString(AppServices.getApplication(), "region");
        if (!app_region.isEmpty() && TextUtils.equals("international", app_region)) {
            mEditedVersion = mEditedVersion + "(" + app_region + ")";
        }
        currentMenuBean.setSubTitle(mEditedVersion);
        currentMenuBean.setTag("currentVersion");
        currentMenuBean.setTitle(AppServices.getApplication().getString(R.string.current_version));
        currentMenuBean.setTarget("version");
        currentMenuBean.setNeedToken("0");
        currentMenuBean.setSubTitleContentDesc(AppServices.getApplication().getString(R.string.auto_test_about_version));
        return currentMenuBean;
    }

    /**
     * Always returns a row; only the subtitle depends on the stored new-version flag.
     */
    private IMenuBean createCheckVersionItem() {
        IMenuBean versionCheckMenuBean = new IMenuBean();
        if (DiscoverPrefs.getBoolean("update_has_new_version")) {
            versionCheckMenuBean.setSubTitle(String.valueOf(Html.fromHtml(String.format(AppServices.getApplication().getString(R.string.has_update), ""))));
        } else {
            versionCheckMenuBean.setSubTitle(AppServices.getApplication().getString(R.string.no_update));
        }
        versionCheckMenuBean.setTitle(AppServices.getApplication().getString(R.string.version_check));
        versionCheckMenuBean.setClick("1");
        versionCheckMenuBean.setItemContentDesc(AppServices.getApplication().getString(R.string.auto_test_check_upgrade));
        versionCheckMenuBean.setTarget("checkVersion");
        versionCheckMenuBean.setTag("checkVersion");
        versionCheckMenuBean.setNeedToken("0");
        return versionCheckMenuBean;
    }

    @Override
    public void onDestroy() {
        release();
    }

    private static boolean isAssetPresent(Context context, String url) {
        AssetManager mngr = context.getAssets();
        try {
            mngr.open(url.replace("file:///android_asset/", "")).close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Reads a string from the application's manifest meta-data. It returns "" when there is no
     * meta-data bundle, when the key has no string value, or when the package lookup fails, so it
     * never returns null.
     */
    public static String getMetaDataString(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                value = bundle.getString(key, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * This is the ChangeToMenuBeans hook that toMenuBeans receives as this. Only a row whose
     * target equals the fixed website link gets the event name; the customizable about row and all
     * other rows are left as they are.
     */
    @Override
    public void applyTargetEvent(MenuBean menuBean, IMenuBean menuData) {
        if (TextUtils.equals(menuData.getTarget(), "https://www.vendor.example")) {
            menuBean.setEventName("ty_event_about_tuyasmart");
        }
    }
}
