/*
 * Builds the list of languages that have term overrides and lets the user open one language's
 * resource page. The constructor creates a LanguageTermsModel bound to the inherited mHandler and
 * immediately asks it to fetch terms. The model's reply arrives as a Message, which handleMessage
 * turns into MenuBeans for the view. Selecting a row packs that row's title, count and tag into a
 * Bundle and routes to the specific_lang_resource page.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.multilingual.bean.LanguageBean;
import com.tuya.smart.multilingual.model.IChageTermsMode;
import com.tuya.smart.multilingual.model.IChageTermsView;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.Map;

public class ChangeTermsPresenter extends BasePresenter {

    private Context context;
    private IChageTermsView view;
    private IChageTermsMode model;

    public ChangeTermsPresenter(Context context, IChageTermsView view) {
        this.context = context;
        this.view = view;
        // Results come back through the inherited mHandler, which routes them to handleMessage
        // below.
        this.model = new LanguageTermsModel(this.context, mHandler);
        loadLanguages();
    }

    public void loadLanguages() {
        model.fetchLanguageTerms();
    }

    public void openSpecificResource(MenuBean item) {
        if (item != null) {
            item.getUri();
            Bundle bundle = new Bundle();
            // The subtitle holds the entry count set in convertToMenuBeans, so language_num
            // carries that count as text, for example "12".
            bundle.putString("language_type", item.getTitle());
            bundle.putString("language_num", item.getSubTitle().toString());
            bundle.putString("language_code", item.getTag());
            ClipboardUtils.openRoute(ClipboardUtils.build(context, "specific_lang_resource").putExtras(bundle));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 6002 is converted, but every message still passes to the base handler.
        // result.obj is cast unchecked to a map from language tag to key/value terms.
        if (msg.what == 6002) {
            Result result = (Result) msg.obj;
            view.showLanguageTerms(convertToMenuBeans((Map<String, Map<String, String>>) result.obj));
        }
        return super.handleMessage(msg);
    }

    private ArrayList<MenuBean> convertToMenuBeans(Map<String, Map<String, String>> specificResource) {
        ArrayList<MenuBean> beans = new ArrayList<>();
        if (specificResource != null) {
            // Each top-level key is a language tag, and rows follow the map's iteration order.
            String[] allTags = specificResource.keySet().toArray(new String[specificResource.keySet().size()]);
            for (int i = 0; i < allTags.length; i++) {
                String tag = allTags[i];
                Map<String, String> subResource = specificResource.get(tag);
                MenuBean menu = new MenuBean();
                LanguageBean language = LanguageCache.findLanguage(tag);
                if (language != null) {
                    menu.setTitle(language.getLanguageType());
                } else {
                    menu.setTitle("");
                }
                menu.setTag(tag);
                // The subtitle shows the number of overridden entries: a tag mapped to 3 pairs
                // shows "3", and a null inner map shows "0".
                menu.setSubTitle(new SpannableString(subResource != null ?
                        Integer.toString(subResource.size()) : "0"));
                // Must run after the title, tag and subtitle are set, because fillMenuData copies
                // them into the IMenuBean that setClick then modifies.
                fillMenuData(menu);
                menu.setUri("specific_lang_resource");
                menu.getData().setClick("1");
                beans.add(menu);
            }
        }
        return beans;
    }

    private void fillMenuData(MenuBean item) {
        IMenuBean data = new IMenuBean();
        data.setTag(item.getTag());
        data.setTitle(item.getTitle());
        data.setSubTitle(item.getSubTitle() != null ? item.getSubTitle().toString() : "");
        item.setData(data);
    }
}
