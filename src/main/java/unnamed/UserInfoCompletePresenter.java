/*
 * Fills the account-completion screen with a list of feature items built from string resources,
 * and opens the privacy policy or service agreement on request. Both requests show a loading state
 * and call an AccountCompleteHelper that was built with this presenter's handler. handleMessage
 * hides that loading state on codes 1003 to 1006. On 1003 and 1005 it reads a url from the
 * CommonConfigBean inside the message's Result and opens it with a matching title.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.bean.ExperienceFeatureItemBean;
import com.tuya.smart.login.base.view.IUserInfoCompleteView;

import java.util.ArrayList;

public class UserInfoCompletePresenter extends BasePresenter  {

    private Activity activity;
    private IUserInfoCompleteView view;
    private AccountCompleteHelper helper ;

    public UserInfoCompletePresenter(Activity activity, IUserInfoCompleteView view) {
        this.activity = activity;
        this.view = view;
        helper = new AccountCompleteHelper(activity, mHandler);
        // The list is built and pushed to the view inside the constructor, so the view must
        // already accept showFeatures.
        initFeatureList();
    }

    private void initFeatureList() {
        ArrayList<ExperienceFeatureItemBean> itemBeans = new ArrayList<>();
        itemBeans.add(createCompleteInfoItem());
        String itemInfos = activity.getString(R.string.login_anonymous_complete_info_content);
        if (!TextUtils.isEmpty(itemInfos)) {
            // title and content alternate, separated by "<&&>"
            String[] strings = itemInfos.split("<&&>");
            // An odd count, such as "A<&&>a<&&>B", adds nothing, leaving only the fixed first
            // item.
            if (strings.length % 2 == 0) {
                for (int i = 0; i < strings.length; i++) {
                    ExperienceFeatureItemBean itemBean = new ExperienceFeatureItemBean();
                    itemBean.setTitle(strings[i]);
                    // This second step, together with the loop's own, moves two places per pass,
                    // so each item takes one title and the content that follows it.
                    i++;
                    itemBean.setContent(strings[i]);
                    itemBeans.add(itemBean);
                }
            }
        }
        view.showFeatures(itemBeans);
    }

    private ExperienceFeatureItemBean createCompleteInfoItem() {
        String completeInfo = activity.getString(R.string.login_anonymous_complete_info);
        String completeInfoTips = activity.getString(R.string.login_anonymous_complete_info_subtitle);
        ExperienceFeatureItemBean experienceFeatureItemBean = new ExperienceFeatureItemBean();
        experienceFeatureItemBean.setTitle(completeInfo);
        experienceFeatureItemBean.setContent(completeInfoTips);
        return experienceFeatureItemBean;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1003:
                view.hideLoading();
                Result result1 = (Result) msg.obj;
                // The object is cast twice, so this code must carry a Result holding a
                // CommonConfigBean.
                CommonConfigBean commonConfigBean1 = (CommonConfigBean) result1.getObj();
                String privacy = commonConfigBean1.getPrivacy();
                openAgreement(privacy, activity.getString(R.string.privacy));
                break;
            case 1004:
                view.hideLoading();

                break;
            case 1005:
                view.hideLoading();
                Result result = (Result) msg.obj;
                CommonConfigBean commonConfigBean = (CommonConfigBean) result.getObj();
                String agreement = commonConfigBean.getService_url();
                openAgreement(agreement, activity.getString(R.string.service_agreement));
                break;
            case 1006:
                view.hideLoading();
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    void openAgreement(String url, String title) {
        Bundle bundle = new Bundle();
        // The page is opened with "Login" false and the given title.
        bundle.putBoolean("Login", false);
        bundle.putString("Title", title);
        ClipboardUtils.openUrl(activity, url, bundle);
    }

    public void dismissView() {
        view.close();
    }

    public void completeInfo() {
        view.showLoading();
        // Completing the info opens the privacy policy, via code 1003 in handleMessage.
        helper.loadPrivacy();
    }

    public void skipInfo() {
        view.showLoading();
        // Skipping opens the service agreement, via code 1005 in handleMessage.
        helper.loadServiceAgreement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != helper)
            helper.onDestroy();
    }
}
