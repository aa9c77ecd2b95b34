/*
 * Checks whether a DP's extra schema marks it as a nearby or a sun input by delegating to
 * SceneTaskValidator.hasInputType; a missing map or DP gives false.
 */
package unnamed;

import com.tuyasmart.stencil.bean.SchemaExt;

import java.util.Map;

public class SceneSchemaHelper {

    public static boolean isNearbySchema(Map<String, SchemaExt> schema, String dpId) {
        return SceneTaskValidator.hasInputType(schema, dpId, "nearby");
    }

    public static boolean isSunSchema(Map<String, SchemaExt> schema, String dpId) {
        return SceneTaskValidator.hasInputType(schema, dpId, "sun");
    }
}
