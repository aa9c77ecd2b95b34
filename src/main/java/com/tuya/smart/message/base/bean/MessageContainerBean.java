/*
 * Immutable values for one row of the message centre, set once in the constructor and read by
 * MessageCenterActivity.
 */
package com.tuya.smart.message.base.bean;

/** A category of the message centre (type 1 alarm, 2 family, 3 notification) and whether it has unread ones. */
public class MessageContainerBean {
    private final String title;
    /**
     * Passed to MessageListActivity as its type extra when the row is tapped.
     */
    private final int type;
    /**
     * Drives the unread marker: the marker is visible when this is true and gone when it is false.
     */
    private final boolean hasNew;
    /**
     * Set as the row's content description.
     */
    private final String contentDesc;
    private final String trackId;
    /**
     * A drawable resource id, shown as the row's icon.
     */
    private final int iconRes;

    public MessageContainerBean(String title, int type, boolean hasNew, String contentDesc, String trackId, int iconRes) {
        this.title = title;
        this.type = type;
        this.hasNew = hasNew;
        this.contentDesc = contentDesc;
        this.trackId = trackId;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public String getTrackId() {
        return trackId;
    }

    public int getIconRes() {
        return iconRes;
    }
}
