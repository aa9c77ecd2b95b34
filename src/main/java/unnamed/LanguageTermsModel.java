/*
 * Sends the language resource map, a two-level map from string keys to string maps, to the handler
 * under code 6002. When no AbsLanguageDebugService is registered, an empty map is sent instead.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.dynamic.string.api.AbsLanguageDebugService;
import com.tuya.smart.multilingual.model.IChageTermsMode;

import java.util.HashMap;
import java.util.Map;

public class LanguageTermsModel extends BaseModel implements IChageTermsMode {
    public LanguageTermsModel(Context context, SafeHandler safeHandler) {
        super(context, safeHandler);
    }

    @Override
    public void fetchLanguageTerms() {
        Map<String, Map<String, String>> languageResource = new HashMap<>();
        AbsLanguageDebugService absService = AppServices.getService(AbsLanguageDebugService.class.getName());
        if (absService != null) {
            // The service's map replaces the empty default, so code 6002 is sent either way.
            languageResource = absService.getLanguageResources();
        }
        resultSuccess(6002, languageResource);
    }

    @Override
    public void onDestroy() {

    }
}
