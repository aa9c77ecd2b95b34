package unnamed;

import com.alibaba.fastjson.JSON;
import com.tuya.android.tracker.core.TrackInfoBean;
import com.tuya.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the trackers: keeps the records they make until they are handed on.
 */
public abstract class BaseTracker {
    private static final List<TrackInfoBean> CACHE = new ArrayList<>();

    public void cacheTrackInfo(TrackInfoBean trackInfoBean) {
        L.d("Tracker", "cacheTrackInfo " + JSON.toJSONString(trackInfoBean));
        synchronized (CACHE) {
            CACHE.add(trackInfoBean);
        }
    }

    /** The records cached so far, oldest first. */
    public static List<TrackInfoBean> getCachedTrackInfo() {
        synchronized (CACHE) {
            return new ArrayList<>(CACHE);
        }
    }
}
