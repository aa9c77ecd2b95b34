/*
 * Holds one event reported by web content. WebEventTracker fills it by mapping a parsed JSON
 * object onto it, then copies its fields into a TrackInfoBean. The fields are package-private, so
 * code in the same package can also set them directly.
 */
package unnamed;

public class TrackEventData {

    String currentPage;

    String referrerPage;

    String title;

    String image;

    /**
     * WebEventTracker turns any value containing "click" into "event.click", and treats exactly
     * "page.enter" as a page visit.
     */
    String eventType;

    String path;

    /**
     * Holds either a JSON string or an already parsed JSON value; WebEventTracker.toTrackInfo
     * replaces a string with its parsed form.
     */
    Object business;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }


    public String getReferrerPage() {
        return referrerPage;
    }

    public void setReferrerPage(String referrerPage) {
        this.referrerPage = referrerPage;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Object getBusiness() {
        return business;
    }

    public void setBusiness(Object business) {
        this.business = business;
    }

}
