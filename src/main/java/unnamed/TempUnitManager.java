package unnamed;

/**
 * The temperature unit the app shows ("℃" or "℉"), the logged-in user's choice.
 */
public class TempUnitManager {

    public static void setTempUnit(String unit) {
        CacheStore.set("temp_unit", unit);
    }
}
