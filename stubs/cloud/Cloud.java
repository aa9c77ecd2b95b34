// Stand-in for the maker's cloud (can't be had here): keeps in memory what the app sends (accounts, homes,
// devices, groups, scenes, shares, messages, settings) and answers each API name the app calls from that state.
// An API it does not know fails with an error response.
package cloud;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.network.TuyaApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Cloud {

    /** One API of the cloud: answers a request from the cloud's state. */
    public interface Api {
        Object call(CloudRequest request);
    }

    private static final Map<String, Api> APIS = new HashMap<>();
    private static final Map<String, Boolean> NEEDS_SESSION = new HashMap<>();
    private static Map<String, Map<Object, Object>> tables = new HashMap<>();
    private static Map<String, String> sessions = new HashMap<>();
    /** The session the app holds (what the real network layer keeps as its cookie). */
    private static String clientSession;

    static {
        CloudAreas.install();
    }

    private Cloud() {
    }

    /** Registers an API; one that needs a session fails for a request without a valid one. */
    public static void api(String name, boolean needsSession, Api api) {
        APIS.put(name, api);
        NEEDS_SESSION.put(name, needsSession);
    }

    /** A table of the cloud's state by name ("users", "homes", "devices", ...). */
    @SuppressWarnings("unchecked")
    public static synchronized <K, V> Map<K, V> table(String name) {
        return (Map<K, V>) (Map<?, ?>) tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Opens a session for the account and hands it to the app's network layer. */
    public static synchronized String openSession(String uid) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, uid);
        clientSession = sid;
        return sid;
    }

    public static synchronized void closeSession() {
        if (clientSession != null) {
            sessions.remove(clientSession);
        }
        clientSession = null;
    }

    /** The account of the app's session, or null. */
    public static synchronized String sessionUid() {
        return clientSession == null ? null : sessions.get(clientSession);
    }

    /** Forgets every account, session and record (a new, empty cloud). */
    public static synchronized void reset() {
        tables = new HashMap<>();
        sessions = new HashMap<>();
        clientSession = null;
    }

    public static CloudException fail(String code, String msg) {
        return new CloudException(code, msg);
    }

    public static BusinessResponse call(TuyaApiParams params) {
        String name = params.getApiName();
        Api api = APIS.get(name);
        if (api == null) {
            return BusinessResponse.error(name, "API_NOT_FOUND", "unknown api " + name);
        }
        String uid = params.isSessionRequire() ? sessionUid() : null;
        if (NEEDS_SESSION.get(name) && uid == null) {
            return BusinessResponse.error(name, "USER_SESSION_INVALID", "session invalid, please log in");
        }
        try {
            Object result;
            synchronized (Cloud.class) {
                result = api.call(new CloudRequest(params, uid));
            }
            return BusinessResponse.ok(name, JSON.toJSONString(result));
        } catch (CloudException e) {
            return BusinessResponse.error(name, e.code, e.getMessage());
        }
    }

    public static class CloudException extends RuntimeException {
        public final String code;

        CloudException(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
