package unnamed;

import android.content.res.Resources;

import com.tuya.smart.activator.guide.api.bean.LinkModeStepBean;
import com.tuya.smart.deviceconfig.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reset guide of each pairing mode: its one-page text and animation, its steps, video and help page.
 */
public class LinkModeGuideModel {
    private final Resources resources;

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

    /** The app ships no guide video. */
    public String getVideoUrl(int linkMode) {
        return "";
    }

    /** Nor a help page: each mode's guide has steps instead. */
    public String getHelpUrl(int linkMode) {
        return "";
    }
}
