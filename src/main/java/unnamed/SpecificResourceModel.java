/*
 * Sends the language resource map to the handler under code 6003. When no AbsLanguageDebugService
 * is registered, an empty map is sent instead. Apart from this code it does the same as the terms
 * model.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.dynamic.string.api.AbsLanguageDebugService;
import com.tuya.smart.multilingual.model.ISpecificResourceMode;

import java.util.HashMap;
import java.util.Map;

public class SpecificResourceModel extends BaseModel implements ISpecificResourceMode {
    public SpecificResourceModel(Context context, SafeHandler safeHandler) {
        super(context, safeHandler);
    }

    @Override
    public void fetchSpecificResource() {
        Map<String, Map<String, String>> languageResource = new HashMap<>();
        AbsLanguageDebugService absService = AppServices.getService(AbsLanguageDebugService.class.getName());
        if (absService != null) {
            // The service's result replaces the empty default, so a result is always reported.
            languageResource = absService.getLanguageResources();
        }
        resultSuccess(6003, languageResource);
    }

    @Override
    public void onDestroy() {

    }
}
