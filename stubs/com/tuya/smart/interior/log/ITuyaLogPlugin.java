// Stand-in for the maker's SDK log plugin interface (can't be had here).
package com.tuya.smart.interior.log;

import java.util.Map;

public interface ITuyaLogPlugin {
    void event(String eventId, Map<String, Object> params);
}
