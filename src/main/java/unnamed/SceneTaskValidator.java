/*
 * Builds a map of SchemaExt keyed by DP id from a device's schema, copying each schema type as the
 * input type, and answers input-type questions against such a map.
 */
package unnamed;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuyasmart.stencil.bean.SchemaExt;

import java.util.HashMap;
import java.util.Map;

/**
 * The extra schema of a device's DPs (their input types), and what a DP condition may offer.
 */
public class SceneTaskValidator {

    public static Map<String, SchemaExt> getSchemaExtMap(DeviceBean device) {
        Map<String, SchemaExt> map = new HashMap<>();
        // A null device yields an empty map rather than null, so callers can look DPs up without a
        // check.
        if (device != null) {
            for (SchemaBean schema : device.getSchemaMap().values()) {
                SchemaExt ext = new SchemaExt();
                ext.id = schema.getId();
                ext.inputType = schema.getSchemaType();
                map.put(schema.getId(), ext);
            }
        }
        return map;
    }

    static boolean hasInputType(Map<String, SchemaExt> schema, String dpId, String inputType) {
        // A null map, an unknown DP id or a different input type all give false; the match is
        // exact and case-sensitive.
        SchemaExt ext = schema == null ? null : schema.get(dpId);
        return ext != null && inputType.equals(ext.inputType);
    }

    public static boolean isAfterRuleSchema(Map<String, SchemaExt> schema, String dpId) {
        return hasInputType(schema, dpId, "afterRule");
    }
}
