package com.oblelin.parking.bean;

import java.io.Serializable;

/**
 * A message to the user, from the message list or a push. type "0".."5" says what it is about
 * (3 and 4 carry an h5Url); flag "0" is unread and "1" read; time is in milliseconds.
 */
public class MessageBean implements Serializable {
    private String messageId;
    private String title;
    private String content;
    private long time;
    private String type;
    private String flag;
    private String h5Url;
    private String userCode;

    public String getContent() {
        return content;
    }

    public String getFlag() {
        return flag;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
