// Stand-in for Umeng share/sign-in (com.umeng.socialize), which is not served: a web link to
// share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
