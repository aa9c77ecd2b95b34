package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * What the editor needs of the home: whether it has devices to act on.
 */
public class SceneHandlerHelper extends BaseModel {

    public SceneHandlerHelper(Context context, SafeHandler handler) {
        super(context, handler);
    }

    public boolean hasDevices() {
        return !TuyaHomeSdk.getDataInstance().getHomeDeviceList(CurrentHomeHelper.getCurrentHomeId()).isEmpty();
    }

    @Override
    public void onDestroy() {
    }
}
