/*
 * Connects an auth view to the model: requestAuthCode starts the network call, and the model's
 * results come back through the handler to handleMessage, which passes the auth code or the error
 * to the view. It also opens URLs through an ACTION_VIEW intent or through ClipboardUtils,
 * optionally tagged with a device id.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.google_flip.bean.GoogleFlipAuthCodeBean;
import com.tuya.smart.google_flip.view.IGoogleFlipAuthView;

public class GoogleFlipPresenter extends BasePresenter {
    private Context context;
    private IGoogleFlipAuthView view;
    private GoogleFlipModel model;

    public GoogleFlipPresenter(Context context, IGoogleFlipAuthView view) {
        this.context = context;
        this.view = view;
        // Passing the presenter's own handler is what routes the model's results into
        // handleMessage.
        model = new GoogleFlipModel(context, mHandler);
    }

    public void requestAuthCode() {
        model.requestAuthCode();
    }

    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Casts the context to Activity, so the presenter must be built with an Activity before
        // this is called.
        ActivityNavigator.startActivity((Activity) context, intent, 0, true);
    }

    public void openUrlWithDeviceId(String url, String deviceId) {
        // An empty id is passed on as null, so launchUrl opens the URL unchanged.
        if(TextUtils.isEmpty(deviceId)) {
            launchUrl(context, url, null);
        } else {
            launchUrl(context, url, deviceId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.onDestroy();
        context = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                GoogleFlipAuthCodeBean authCodeBean = (GoogleFlipAuthCodeBean) ((Result) msg.obj).getObj();
                view.onAuthCodeSuccess(authCodeBean.getAuthCode());
                break;

            case 2:
                Result result = (Result) msg.obj;
                view.onAuthCodeFailure(result.getErrorCode(), result.getError());
                break;
        }
        return super.handleMessage(msg);
    }

    private void launchUrl(final Context context, String url, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            ClipboardUtils.openUrl(context, url);
        } else {
            url = Uri.parse(url).buildUpon().appendQueryParameter("deviceid", deviceId).toString();
            ClipboardUtils.openUrl(context, url);
        }
    }

}
