/*
 * Turns events reported by web content into TrackInfoBean events. trackWebEvent parses the
 * payload's string form as JSON into a TrackEventData. Click events are then cached directly,
 * while "page.enter" events first update PageInfoProvider's page state. Both kinds pass through
 * toTrackInfo, which marks the bean as a web page and stamps the current time.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.android.tracker.core.TrackInfoBean;

import java.util.LinkedList;

public class WebEventTracker extends BaseTracker {

    private WebEventTracker() {

    }

    private LinkedList<String> pendingQueue = new LinkedList<>();

    static class SingletonHolder {
        private static final WebEventTracker instance = new WebEventTracker();
    }

    public static WebEventTracker getInstance() {
        return WebEventTracker.SingletonHolder.instance;
    }

    public void trackWebEvent(Object object) {
        if (object == null) {
            return;
        }
        // The payload can be any object; its toString() text is what gets parsed as a JSON object.
        String jsonString = object.toString();
        TrackEventData trackEventData = JSON.toJavaObject(JSONObject.parseObject(jsonString), TrackEventData.class);
        if (trackEventData.getEventType() == null) {
            return;
        }
        // Any type containing "click", such as "click" or "event.click", is normalized to
        // "event.click". Types other than these and "page.enter" are dropped, as is a missing
        // type.
        if (trackEventData.getEventType().contains("click")) {
            trackEventData.setEventType("event.click");
            cacheTrackInfo(toTrackInfo(trackEventData));
        } else if ("page.enter".equals(trackEventData.getEventType())) {
            trackPageEnter(trackEventData);
        }
    }

    private TrackInfoBean toTrackInfo(TrackEventData trackEventData) {
        TrackInfoBean trackInfoBean = new TrackInfoBean();
        trackInfoBean.setReferrerPage(trackEventData.getReferrerPage());
        trackInfoBean.setEventType(trackEventData.getEventType());
        trackInfoBean.setImage(trackEventData.getImage());
        trackInfoBean.setEventTime(System.currentTimeMillis());
        trackInfoBean.setPath(trackEventData.getPath());
        trackInfoBean.setTitle(trackEventData.getTitle());
        trackInfoBean.setCurrentPage(trackEventData.getCurrentPage());
        trackInfoBean.setWebPage(true);
        //web 传递的业务信息可能是json 字符串也可能是json 对象
        if (trackEventData.getBusiness() instanceof String) {
            trackEventData.setBusiness(JSON.parse((String) trackEventData.getBusiness()));
        }
        trackInfoBean.setBusiness(trackEventData.getBusiness());
        // The active page is the referrer page reported by the web side, or the fallback that
        // trackPageEnter filled in.
        trackInfoBean.setActivePage(trackEventData.getReferrerPage());
        trackInfoBean.setActiveTime(PageInfoProvider.getActiveTime());
        return trackInfoBean;
    }

    private void trackPageEnter(TrackEventData trackEventData) {

        // Starts page tracking on the first web page entry if nothing has started it yet, so that
        // onPageEnter always follows start.
        if (!PageInfoProvider.isStarted()) {
            PageInfoProvider.start();
        }

        PageInfoProvider.onPageEnter();
        PageInfoProvider.setCurrentPage(trackEventData.getCurrentPage());
        String referrerPage = trackEventData.getReferrerPage();
        String currentPage = trackEventData.getCurrentPage();
        // An empty referrer is filled from PageInfoProvider, read after setCurrentPage has
        // recorded the new page.
        if (TextUtils.isEmpty(referrerPage)) {
            trackEventData.setReferrerPage(PageInfoProvider.getReferrerPage());
        }
        trackEventData.setEventType("page.enter");
        cacheTrackInfo(toTrackInfo(trackEventData));
    }
}
