/*
 * Carries share settings as thirteen plain strings: identifiers appid, userName, path and scene;
 * the display texts title, shareTitle and shareContent; an image and a url; and type, optModule,
 * secret and isAddShareInfo. Each setter stores its value unchanged, and each getter returns it as
 * stored. Every field starts null, and no field is derived from another or validated.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class SmallShareBean implements Serializable {
    private String appid;
    /**
     * Held as a String even though its name reads like a flag. No accepted values are defined or
     * checked here, so callers must compare text.
     */
    private String isAddShareInfo;
    /**
     * optModule and type are free-form strings with no value set defined in this class.
     */
    private String optModule;
    private String path;
    /**
     * scene and path are stored verbatim; nothing here parses or joins them.
     */
    private String scene;
    private String secret;
    private String shareContent;
    /**
     * shareImg and url are kept as given; no link format is checked here.
     */
    private String shareImg;
    private String shareTitle;
    /**
     * title and shareTitle are separate fields, so setting one leaves the other null or unchanged.
     */
    private String title;
    private String type;
    private String url;
    private String userName;

    public String getAppid() {
        return appid;
    }

    public String getIsAddShareInfo() {
        return isAddShareInfo;
    }

    public String getOptModule() {
        return optModule;
    }

    public String getPath() {
        return path;
    }

    public String getScene() {
        return scene;
    }

    public String getSecret() {
        return secret;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setIsAddShareInfo(String isAddShareInfo) {
        this.isAddShareInfo = isAddShareInfo;
    }

    public void setOptModule(String optModule) {
        this.optModule = optModule;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
