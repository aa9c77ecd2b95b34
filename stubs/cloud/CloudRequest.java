// Part of the cloud stand-in (see Cloud): one API call as the cloud receives it.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;
import com.tuya.smart.android.network.TuyaApiParams;

import java.util.Map;

public class CloudRequest {
    private final TuyaApiParams params;
    private final String uid;

    CloudRequest(TuyaApiParams params, String uid) {
        this.params = params;
        this.uid = uid;
    }

    /** The account of the request's session (null for an API that needs none). */
    public String uid() {
        return uid;
    }

    public String version() {
        return params.getApiVersion();
    }

    public long gid() {
        return params.getGid();
    }

    public Map<String, Object> data() {
        return params.getPostData();
    }

    public Object get(String key) {
        return params.getPostData().get(key);
    }

    public String str(String key) {
        Object value = get(key);
        return value == null ? null : value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    /** A value that must be there: fails with PARAM_ILLEGAL if it is missing. */
    public String need(String key) {
        String value = str(key);
        if (value == null) {
            throw Cloud.fail("PARAM_ILLEGAL", "missing " + key);
        }
        return value;
    }

    public long lng(String key) {
        Long value = TypeUtils.castToLong(get(key));
        return value == null ? 0 : value;
    }

    public int integer(String key) {
        Integer value = TypeUtils.castToInt(get(key));
        return value == null ? 0 : value;
    }

    public boolean bool(String key) {
        Boolean value = TypeUtils.castToBoolean(get(key));
        return value != null && value;
    }
}
