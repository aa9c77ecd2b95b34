package unnamed;

import android.content.res.Resources;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.activator.guide.api.bean.LinkModeStepBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.deviceconfig.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reset guide of each pairing mode: its one-page text and animation, its steps, and the video and help page of
 * the cloud's guide data.
 */
public class LinkModeGuideModel {
    private final Resources resources;
    private final ConfigBusiness business = new ConfigBusiness();
    private final Map<Integer, JSONObject> guides = new HashMap<>();

    public LinkModeGuideModel(Resources resources) {
        this.resources = resources;
    }

    private boolean isEz(int linkMode) {
        return linkMode == LinkModeType.EZ.getType();
    }

    public String getStepText(int linkMode) {
        return isEz(linkMode) ? resources.getString(R.string.config_ez_step_text) : "";
    }

    public String getGifSource(int linkMode) {
        return isEz(linkMode) ? "config_reset_blink" : "";
    }

    public String getConfirmText(int linkMode) {
        return ConfigTextManager.getInstance().getDescription(linkMode);
    }

    public List<LinkModeStepBean> getSteps(int linkMode) {
        List<LinkModeStepBean> steps = new ArrayList<>();
        if (isEz(linkMode)) {
            for (String title : resources.getStringArray(R.array.config_ez_steps)) {
                steps.add(new LinkModeStepBean(title, "config_reset_blink", ""));
            }
        }
        return steps;
    }

    /** Reads the mode's guide data (its video and help page) from the cloud anew, then runs onLoaded. */
    public void load(final int linkMode, final Runnable onLoaded) {
        guides.remove(linkMode);
        business.queryLinkModeGuide(linkMode, new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, JSONObject bizResult, String apiName) {
                L.e("LinkModeGuideModel", "guide of mode " + linkMode + ": " + bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, JSONObject bizResult, String apiName) {
                guides.put(linkMode, bizResult);
                onLoaded.run();
            }
        });
    }

    private String guideUrl(int linkMode, String key) {
        JSONObject guide = guides.get(linkMode);
        return guide == null || guide.getString(key) == null ? "" : guide.getString(key);
    }

    /** The guide's video, once loaded ("" for none). */
    public String getVideoUrl(int linkMode) {
        return guideUrl(linkMode, "videoUrl");
    }

    /** The guide's help page, once loaded ("" for none). */
    public String getHelpUrl(int linkMode) {
        return guideUrl(linkMode, "helpUrl");
    }
}
