// Stand-in for Umeng share/sign-in (com.umeng.socialize), which is not served: what the media
// objects of a share have in common (a title, a description and a thumbnail).
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    protected String title;
    protected String description;
    protected UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
