package unnamed;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;

/**
 * The current home.
 */
public class CurrentHomeHelper {

    public static long getCurrentHomeId() {
        AbsFamilyService familyService = AppServices.getService(AbsFamilyService.class.getName());
        return familyService == null ? 0 : familyService.b();
    }
}
