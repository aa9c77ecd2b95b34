package unnamed;

import com.tuya.smart.deviceconfig.R;

/**
 * The texts of the pairing pages by pairing mode.
 */
public class ConfigTextManager {
    private static final ConfigTextManager INSTANCE = new ConfigTextManager();

    public static ConfigTextManager getInstance() {
        return INSTANCE;
    }

    /** What the user confirms before pairing in the mode (the device's indicator state). */
    public String getDescription(int linkMode) {
        return AppServices.getApplication().getString(linkMode == LinkModeType.EZ.getType()
                ? R.string.config_ez_confirm_desc : R.string.config_confirm_desc);
    }
}
