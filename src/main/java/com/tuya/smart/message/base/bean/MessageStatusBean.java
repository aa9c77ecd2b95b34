package com.tuya.smart.message.base.bean;

import com.tuya.smart.sdk.bean.message.MessageBean;

/**
 * A message as a list shows it. type: 1 alarm, 2 family, 3 notification, 5 a source's alarms (opens them);
 * edit/checked: the list's select mode.
 */
public class MessageStatusBean {
    private final int type;
    private final MessageBean data;
    private boolean edit;
    private boolean checked;

    public MessageStatusBean(int type, MessageBean data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public MessageBean getData() {
        return data;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
