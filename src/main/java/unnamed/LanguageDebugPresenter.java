/*
 * Connects the language debug view to LanguageDebugModel through the shared mHandler, and writes
 * the debug flags to StorageHelper. Building the presenter at once loads the language list, which
 * returns as code 6001. A resource refresh runs as a chain of messages: loadLanguageBucket leads
 * to 6004, which leads to downloadLanguageResource. That produces 6006, which schedules 6008 one
 * second later, and 6008 finally calls applyDownloadedLanguage. Code 6005 carries a request
 * failure, and code 6007 carries the update check started by checkResourceUpdate.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.base.database.StorageHelper;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.dynamic.string.api.AbsLanguageDebugService;
import com.tuya.smart.multilingual.R;
import com.tuya.smart.multilingual.bean.LanguageResourceBean;
import com.tuya.smart.multilingual.model.ILanguageDebugView;
import com.tuya.smart.multilingual.model.IlanguageDebugMode;

import java.util.ArrayList;
import java.util.Map;

public class LanguageDebugPresenter extends BasePresenter {

    private Context context;
    private ILanguageDebugView view;
    private IlanguageDebugMode model;

    public LanguageDebugPresenter(Context context, ILanguageDebugView view) {
        this.context = context;
        this.view = view;
        // The model posts its results to this presenter's mHandler, so it must exist before
        // loadLanguageList runs and sends its result.
        this.model = new LanguageDebugModel(context, mHandler);
        model.loadLanguageList();
    }

    public void setDebugOpen(boolean isOpen) {
        // The flag is saved first, so it is already stored when the model passes the change to the
        // service.
        StorageHelper.setBooleanValue("debug_key_is_open", isOpen);
        model.openDebugKey(isOpen);
    }

    public void switchLanguageMode() {
        // Both branches apply the language. When auto mode is saved, the stored locale is cleared
        // first. When the flag was never stored it reads as false.
        boolean isAuto = StorageHelper.getBooleanValue("saved_language_is_auto", false);
        if (isAuto) {
            StorageHelper.setStringValue("saved_language_locale", "");
            model.applyLanguage();
        } else {
            model.applyLanguage();
        }
    }

    public void resetToDefault() {
        // All five stored settings go back to their defaults before the service is asked to reset,
        // so it sees the cleared values.
        StorageHelper.setStringValue("saved_language_locale", "");
        StorageHelper.setBooleanValue("debug_key_is_open", false);
        StorageHelper.setBooleanValue("debug_mode_is_open", false);
        StorageHelper.setBooleanValue("saved_language_is_auto", true);
        StorageHelper.setBooleanValue("debug_resource_is_download", false);
        model.resetLanguage();
    }

    public void loadLanguageBucket() {
        // Loading stays visible until code 6005 arrives, an empty file URL turns up, or the
        // download finishes.
        view.showLoading();
        AbsLanguageDebugService absService = AppServices.getService(AbsLanguageDebugService.class.getName());
        String bucket = "";
        if (absService != null) {
            bucket = absService.getLanguageBucket();
        }
        // If the service is missing or returns an empty bucket, the code looks for a string
        // resource named languageBucket by name. An id of 0 means there is no such resource, and
        // the empty bucket is still requested.
        if (TextUtils.isEmpty(bucket)) {
            int id = context.getResources().getIdentifier("languageBucket", "string", context.getPackageName());
            if (id > 0) {
                bucket = context.getResources().getString(id);
            }
        }
        model.requestLanguageResource(bucket);
    }

    public void checkResourceUpdate() {
        model.queryResourceUpdate();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 6001:
                Result brandListRoot = (Result) msg.obj;
                // Code 6001 carries a Result whose obj holds the language list.
                view.showLanguageList((ArrayList) brandListRoot.obj);
                break;
            case 6004:
                Result data = (Result) msg.obj;
                LanguageResourceBean resourceBean = (LanguageResourceBean) data.obj;
                String fileUrl = resourceBean.getFileUrl();
                if (TextUtils.isEmpty(fileUrl)) {
                    ToastUtils.showToast(context, context.getString(R.string.ty_debug_language_no_change));
                    view.hideLoading();
                } else {
                    model.downloadLanguageResource(fileUrl);
                }
                break;
            case 6005:
                view.hideLoading();
                Result error = (Result) msg.obj;
                ToastUtils.showErrorToast(context, error.error);
                break;
            case 6006:
                // Code 6006 holds the raw Boolean from the download callback, not a Result.
                onResourceDownloaded((boolean) msg.obj);
                break;
            case 6007:
                Result checkResult = (Result) msg.obj;
                Map resourceFile = (Map) checkResult.obj;
                if (resourceFile == null || resourceFile.size() == 0) {
                    ToastUtils.showToast(context, context.getString(R.string.ty_debug_language_no_change));
                } else {
                    // A non-empty resource map opens the update-resource route. A null or empty
                    // map only shows a toast.
                    ClipboardUtils.openRoute(ClipboardUtils.build(context, "lang_update_resource"));
                }
                break;
            case 6008:
                model.applyDownloadedLanguage();
                break;
            default:
                break;
        }
        // Every message, handled here or not, is passed on to the base presenter as well.
        return super.handleMessage(msg);
    }

    private void onResourceDownloaded(boolean isSuccess) {
        view.hideLoading();
        // On failure only the loading view is hidden; no toast is shown and the download flag is
        // left as it was.
        if (isSuccess) {
            // The download flag is stored before the delayed 6008 message triggers
            // applyDownloadedLanguage.
            StorageHelper.setBooleanValue("debug_resource_is_download", true);
            ToastUtils.showToast(context, context.getString(R.string.ty_debug_language_fetch_success));
            // apply the downloaded resource after a short delay
            mHandler.sendEmptyMessageDelayed(6008, 1000);
        }
    }
}
