/*
 * Model for a language debug screen. It builds the selectable language list from three parallel
 * string arrays, stores that list in LanguageCache and reports it. Its other actions go to an
 * AbsLanguageDebugService looked up by class name through AppServices, and each action does
 * nothing when no service is registered. Results go back to the handler passed in at construction
 * as codes 6001 and 6004 to 6007. The presenter reads those codes and decides the next call.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.dynamic.string.api.AbsLanguageDebugService;
import com.tuya.smart.dynamic.string.api.LanguageDownloadCallback;
import com.tuya.smart.multilingual.R;
import com.tuya.smart.multilingual.bean.LanguageBean;
import com.tuya.smart.multilingual.bean.LanguageResourceBean;
import com.tuya.smart.multilingual.model.IlanguageDebugMode;

import java.util.ArrayList;

public class LanguageDebugModel extends BaseModel implements IlanguageDebugMode {

    private Context context;
    private LanguageDebugBusiness resourceBusiness;

    public LanguageDebugModel(Context context, SafeHandler safeHandler) {
        super(context, safeHandler);
        this.context = context;
        resourceBusiness = new LanguageDebugBusiness();
    }

    @Override
    public void loadLanguageList() {
        Resources res = context.getResources();
        String[] states = res.getStringArray(R.array.pref_language_list_titles);
        String[] values = res.getStringArray(R.array.pref_language_list_values);
        String[] regions = res.getStringArray(R.array.pref_language_list_region);

        ArrayList<LanguageBean> languageList = new ArrayList<>();
        // The arrays pair up by index. If the titles array is empty or any length differs, the
        // list stays empty; for example, three titles, three values and two regions give an empty
        // list. The cache is still cleared and the empty list is still reported.
        if (states.length != 0 && states.length == values.length && states.length == regions.length) {
            for (int i = 0; i < states.length; i++) {
                LanguageBean languageBean = new LanguageBean();
                languageBean.setLanguageType(states[i]);
                languageBean.setLanguageCode(values[i]);
                languageBean.setLanguageRegion(regions[i]);
                languageList.add(languageBean);
            }
        }
        LanguageCache.setLanguageList(languageList);
        // The presenter answers code 6001 by handing the list to the view.
        resultSuccess(6001, languageList);
    }

    @Override
    public void openDebugKey(boolean isOpen) {
        // Looking the service up by class name can return null, and in that case the key state is
        // left unchanged.
        AbsLanguageDebugService languageService = AppServices.getService(AbsLanguageDebugService.class.getName());
        if (languageService != null) {
            // The change notice is sent before the service changes state, the same order used in
            // applyLanguage, resetLanguage and applyDownloadedLanguage.
            DebugGuard.notifyLanguageChange();
            languageService.setDebugKeyOpen(isOpen);
        }
    }

    @Override
    public void requestLanguageResource(String bucket) {
        if (resourceBusiness != null) {
            // A failure with no response still reports code 6005, with an empty error code and the
            // "no change" string as its message.
            resourceBusiness.fetchLanguageResource(bucket, new Business.ResultListener<LanguageResourceBean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, LanguageResourceBean languageResourceBean, String errorMsg) {
                    if (bizResponse != null) {
                        resultError(6005, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    } else {
                        resultError(6005, "", context.getString(R.string.ty_debug_language_no_change));
                    }
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, LanguageResourceBean languageResourceBean, String errorMsg) {
                    // Code 6004 carries the bean to the presenter. There an empty file URL ends
                    // the flow and a non-empty one leads to downloadLanguageResource.
                    resultSuccess(6004, languageResourceBean);
                }
            });
        }
    }

    @Override
    public void downloadLanguageResource(String fileUrl) {
        AbsLanguageDebugService languageService = AppServices.getService(AbsLanguageDebugService.class.getName());
        if (languageService != null) {
            languageService.downloadResource(fileUrl, new LanguageDownloadCallback() {
                @Override
                public boolean onDownloaded(boolean isSuccess) {
                    // This message is posted straight to the handler, not wrapped in a Result, so
                    // msg.obj is the bare Boolean. The presenter unboxes it directly for code
                    // 6006.
                    Message msg = new Message();
                    msg.obj = isSuccess;
                    msg.what = 6006;
                    mHandler.sendMessage(msg);
                    return false;
                }
            });
        }
    }

    @Override
    public void queryResourceUpdate() {
        AbsLanguageDebugService languageService = AppServices.getService(AbsLanguageDebugService.class.getName());
        if (languageService != null) {
            // The map goes out under code 6007, and the presenter treats a null or empty map as
            // "no change".
            resultSuccess(6007, languageService.getLanguageResources());
        }
    }

    @Override
    public void applyLanguage() {
        AbsLanguageDebugService languageService = AppServices.getService(AbsLanguageDebugService.class.getName());
        if (languageService != null) {
            DebugGuard.notifyLanguageChange();
            languageService.changeLanguage();
        }
    }

    @Override
    public void resetLanguage() {
        AbsLanguageDebugService languageService = AppServices.getService(AbsLanguageDebugService.class.getName());
        if (languageService != null) {
            DebugGuard.notifyLanguageChange();
            languageService.resetDebugLanguage();
        }
    }

    @Override
    public void applyDownloadedLanguage() {
        AbsLanguageDebugService languageService = AppServices.getService(AbsLanguageDebugService.class.getName());
        if (languageService != null) {
            DebugGuard.notifyLanguageChange();
            languageService.applyDownloadedResource();
        }
    }

    @Override
    public void onDestroy() {

    }
}
