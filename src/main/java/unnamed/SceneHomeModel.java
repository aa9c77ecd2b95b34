/*
 * Finds the current home's name and reports it through the base model's result methods.
 * loadCurrentHome registers a getter with the family service. When that getter receives a home id
 * and name, it reports success code 2000 with that name right away if the SDK already holds a home
 * bean. Otherwise it fetches the home detail and reports 2000 with the fetched name, or 2001 with
 * the error. onDestroy unregisters the same getter.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyGetter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.scene_list_ui.listener.ISceneHomeAboutModel;

public class SceneHomeModel extends BaseModel implements ISceneHomeAboutModel {

    /**
     * The same object is passed to register and unregister, so it is created once in the
     * constructor.
     */
    private OnCurrentFamilyGetter mCurrentFamilyGetter;
    private AbsFamilyService familyService;

    public SceneHomeModel(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        mCurrentFamilyGetter = new OnCurrentFamilyGetter() {

            @Override
            public void onCurrentFamilyInfoGet(long homeId, String homeName) {
                HomeBean homeBean = TuyaHomeSdk.newHomeInstance(homeId).getHomeBean();
                if (homeBean == null) {
                    // No cached bean for this id, so the detail is fetched over the SDK before
                    // anything is reported.
                    loadHomeDetail(homeId);
                } else {
                    resultSuccess(2000, homeName);
                }
            }
        };

        // Looked up here, and again in loadCurrentHome if it is still null; onDestroy skips
        // unregistering while it is null.
        familyService = (AbsFamilyService) AppServices.getRegistry().getService(AbsFamilyService.class.getName());
    }

    @Override
    public void onDestroy() {
        if (mCurrentFamilyGetter != null && familyService != null) {
            familyService.unregister(mCurrentFamilyGetter);
        }
    }

    private void loadHomeDetail(long homeId) {
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                // Reports the fetched bean's name, not the name the getter received.
                resultSuccess(2000, bean.getName());
            }

            @Override
            public void onError(String errorCode, String error) {
                resultError(2001, errorCode, error);
            }
        });
    }

    @Override
    public void loadCurrentHome() {
        if (null == familyService) {
            familyService = (AbsFamilyService) AppServices.getRegistry().getService(AbsFamilyService.class.getName());
        }
        familyService.register(mCurrentFamilyGetter);
    }
}
