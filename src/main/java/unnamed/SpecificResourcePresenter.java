/*
 * Lists the key/value terms of one language, chosen by the languageCode given at construction.
 * Unlike the terms list, fetching waits for an explicit loadSpecificResources call. The
 * SpecificResourceModel posts its result to the inherited mHandler. handleMessage then picks this
 * language's map out of the full result and turns each entry into a row, with the key as title and
 * the value as subtitle.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.text.SpannableString;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.multilingual.model.ISpecificResourceMode;
import com.tuya.smart.multilingual.model.ISpecificResourceView;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.Map;

public class SpecificResourcePresenter extends BasePresenter {
    private Context context;
    private ISpecificResourceView view;
    private ISpecificResourceMode model;
    private String languageCode;

    public SpecificResourcePresenter(Context context, ISpecificResourceView view, String languageCode) {
        this.context = context;
        this.view = view;
        this.languageCode = languageCode;
        this.model = new SpecificResourceModel(this.context, mHandler);
    }

    public void loadSpecificResources() {
        model.fetchSpecificResource();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 6003 is converted, but every message still reaches the base handler.
        if (msg.what == 6003) {
            Result result = (Result) msg.obj;
            view.showSpecificResource(convertToMenuBeans((Map<String, Map<String, String>>) result.obj));
        }
        return super.handleMessage(msg);
    }

    private ArrayList<MenuBean> convertToMenuBeans(Map<String, Map<String, String>> allLanguageResources) {
        ArrayList<MenuBean> beans = new ArrayList<>();
        if (allLanguageResources != null) {
            // The result holds every language; a code that is absent yields an empty list.
            Map<String, String> specificResource = allLanguageResources.get(languageCode);
            if (specificResource != null) {
                String[] allKeys = specificResource.keySet().toArray(new String[specificResource.keySet().size()]);
                for (int i = 0; i < allKeys.length; i++) {
                    MenuBean menu = new MenuBean();
                    menu.setTitle(allKeys[i]);
                    // For example, an entry "ok" mapped to "Confirm" becomes a row titled ok with
                    // the subtitle Confirm.
                    menu.setSubTitle(new SpannableString(specificResource.get(allKeys[i])));
                    fillMenuData(menu);
                    beans.add(menu);
                }
            }
        }
        return beans;
    }

    /**
     * Copies only the title and subtitle; no tag or click flag is set here, unlike the terms list.
     */
    private void fillMenuData(MenuBean item) {
        IMenuBean data = new IMenuBean();
        data.setTitle(item.getTitle());
        data.setSubTitle(item.getSubTitle() != null ? item.getSubTitle().toString() : "");
        item.setData(data);
    }
}
