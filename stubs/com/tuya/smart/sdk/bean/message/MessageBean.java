// Stand-in for the maker's SDK bean (can't be had here): one message of the user's message centre.
// msgType: 1 alarm, 2 family, 3 notification; time in seconds; msgSrcId: the device (or rule) it came from.
package com.tuya.smart.sdk.bean.message;

public class MessageBean {
    private String id;
    private int msgType;
    private String msgSrcId;
    private String msgTypeContent;
    private String msgContent;
    private String actionURL;
    private String icon;
    private String attachPics;
    private String attachVideos;
    private long time;
    private boolean hasNotRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgSrcId() {
        return msgSrcId;
    }

    public void setMsgSrcId(String msgSrcId) {
        this.msgSrcId = msgSrcId;
    }

    public String getMsgTypeContent() {
        return msgTypeContent;
    }

    public void setMsgTypeContent(String msgTypeContent) {
        this.msgTypeContent = msgTypeContent;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getActionURL() {
        return actionURL;
    }

    public void setActionURL(String actionURL) {
        this.actionURL = actionURL;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAttachPics() {
        return attachPics;
    }

    public void setAttachPics(String attachPics) {
        this.attachPics = attachPics;
    }

    public String getAttachVideos() {
        return attachVideos;
    }

    public void setAttachVideos(String attachVideos) {
        this.attachVideos = attachVideos;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isHasNotRead() {
        return hasNotRead;
    }

    public void setHasNotRead(boolean hasNotRead) {
        this.hasNotRead = hasNotRead;
    }
}
