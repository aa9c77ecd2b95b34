package unnamed;

import android.text.TextUtils;

import com.tuya.smart.multilingual.bean.LanguageBean;

import java.util.ArrayList;

/**
 * <p>cache language data</p>
 */
public class LanguageCache {
    private static ArrayList<LanguageBean> languageList = new ArrayList();

    /**
     * set all languages
     *
     * @param beans languages
     */
    public static void setLanguageList(ArrayList<LanguageBean> beans) {
        languageList.clear();
        if (beans != null && beans.size() > 0) {
            languageList.addAll(beans);
        }
    }

    /**
     * find language by tag
     *
     * @param tag language code, format [language_region]
     * @return the matching language, or null if none matches
     */
    public static LanguageBean findLanguage(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        String[] langs = tag.split("_");
        String language = langs[0];
        String region = langs.length > 1 ? langs[1] : "auto";

        if (languageList != null && languageList.size() > 0) {
            for (int i = 0; i < languageList.size(); i++) {
                LanguageBean bean = languageList.get(i);
                if (language.equalsIgnoreCase(bean.getLanguageCode()) &&
                        region.equalsIgnoreCase(bean.getLanguageRegion())) {
                    return bean;
                }
            }
        }
        return null;
    }
}
