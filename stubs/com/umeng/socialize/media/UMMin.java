// Stand-in for Umeng share/sign-in (com.umeng.socialize), which is not served: a WeChat mini
// program to share (the web URL is the fallback for old WeChat versions).
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private final String url;
    private String path;
    private String userName;

    public UMMin(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
