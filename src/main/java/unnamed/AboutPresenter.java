/*
 * Drives the About screen: loadMenu asks AboutMenuModel for rows and hands them to the view, and
 * onItemClick dispatches a tapped row by its target string. The update check shows a loading
 * dialog until ApkUpdateModel reports back through onUpdateStatus. The inherited handler is shared
 * with the model and carries message 153, which clears the version-tap counter one second after
 * the last tap. onDestroy tears down both models.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.service.SchemeService;
import com.tuya.smart.perosnal_about.model.ApkUpdateModel;
import com.tuya.smart.perosnal_about.model.IAboutModel;
import com.tuya.smart.perosnal_about.model.IAboutView;
import com.tuya.smart.upgrade.UpdateUtil;
import com.tuyasmart.stencil.R;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.List;

public class AboutPresenter extends BasePresenter implements ApkUpdateModel.UpdateCallback {
    /**
     * Counts taps on the version row in the current burst; message 153 or a fourth tap sets it
     * back to 0.
     */
    private int versionClick = 0;
    private IAboutModel model;
    private ApkUpdateModel updateModel;
    protected final Context context;
    private IAboutView view;
    private List<MenuBean> menuBeans;
    private Dialog loadingDialog;

    public AboutPresenter(Context context, IAboutView view) {
        this.context = context;
        this.view = view;
        // The model gets the presenter's own handler.
        model = new AboutMenuModel(context, mHandler);
        updateModel = new ApkUpdateModel(context);
    }

    public void loadMenu(boolean isNeedHead, boolean isPrivacy, boolean isService) {
        menuBeans = model.getMenuBeans(isNeedHead, isPrivacy, isService);
        view.showMenu(menuBeans);
    }

    public void onItemClick(MenuBean menuBean) {
        IMenuBean menuData = menuBean.getData();
        if (menuBean.isDivider()) {
            return;
        }
        // Rows without data or without a target are ignored.
        if (menuData != null && menuData.getTarget() != null) {
            handleTarget(menuData, menuBean);
        }
    }

    /**
     * Order matters: route prefixes and URL schemes are matched before the keyword targets.
     * Returns whether the target was recognised.
     */
    private boolean handleTarget(IMenuBean menuData, MenuBean menuBean) {
        String target = menuData.getTarget();
        L.d("AboutPresenter", "target " + target);
        if (target.startsWith("tuyaSmart")) {
            Bundle bundle = new Bundle();
            bundle.putString("Title", menuBean.getTitle());
            ClipboardUtils.route(context, target, bundle);
        } else if (target.startsWith("http://") || target.startsWith("https://") || target.startsWith("file://")) {
            Bundle bundle = new Bundle();
            bundle.putString("Title", menuBean.getTitle());
            bundle.putString("needTaken", menuBean.getData().getNeedToken());
            ClipboardUtils.openUrl(context, target, bundle);
        } else if (TextUtils.equals(menuData.getTarget().toLowerCase(), "checkVersion".toLowerCase())) {
            checkNewVersion();
        } else if (TextUtils.equals(target, "rate")) {
            // If no market can be opened, a thank-you toast is shown instead.
            if (!TyCommonUtil.goToMarket(context)) {
                ToastUtils.showToastById(context, R.string.ty_thanks);
            }
        } else if (TextUtils.equals(target.toLowerCase(), "upload_log".toLowerCase())) {
            uploadLog();
        } else if (TextUtils.equals(menuData.getTarget().toLowerCase(), "version".toLowerCase())) {
            // Example: taps one to three each cancel the pending reset and post a new one one
            // second ahead; a fourth tap within that window sets the counter to 0 directly, and a
            // pause of more than one second lets message 153 clear it.
            versionClick++;
            mHandler.removeMessages(153);
            if (versionClick > 3) {
                versionClick = 0;
            } else {
                mHandler.sendEmptyMessageDelayed(153, 1000);
            }

        } else {
            return false;
        }
        return true;
    }

    private void uploadLog() {
        SchemeService schemeService = (SchemeService) AppServices.getRegistry().getService(SchemeService.class.getName());
        // Does nothing when no SchemeService is registered or the upload_log_action route is
        // missing.
        if (schemeService != null && schemeService.findRoute("upload_log_action") != null) {
            PanelRouteBuilder builder = new PanelRouteBuilder(context, "upload_log_action");
            Bundle mBundle = new Bundle();
            mBundle.putString("action", "showLogUploadDialog");
            builder.putExtras(mBundle);
            ClipboardUtils.openRoute(builder);
        }
    }


    private void checkNewVersion() {
        TrackingUtils.trackEvent(this.context, "about_new_version");
        // Cancelling the dialog stops the update model.
        loadingDialog = DialogUtils.createLoadingDialog(context, context.getString(R.string.checking), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                updateModel.onDestroy();
            }
        });
        loadingDialog.show();
        updateModel.checkUpdate(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.onDestroy();
        updateModel.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 153:
                // resets the version tap counter
                versionClick = 0;
                return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onUpdateStatus(final UpdateEvent event) {
        // Dialog.cancel() also fires the cancel listener set in checkNewVersion, so
        // updateModel.onDestroy runs here as well.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        switch (event.status) {
            case NONEWVERSION:
                ToastUtils.showToast(context,context.getString(R.string.update_no_new_version));
                break;
            case UNDOWNLOADING:
                UpdateUtil.showUpdateDialog(context, event.getInfo(), new UpdateUtil.UpdateDownloadDialogListener() {
                    @Override
                    public void onDownload() {
                        view.onUpdateDownload();
                    }
                });
                break;
            case DOWNLOADING:
                ToastUtils.showToast(context,context.getString(R.string.update_downloading, event.info.version));
                break;
            case DOWNLOADED:
                UpdateUtil.showUpdateDialog(context, event.info, null);
                break;
        }
    }
}
