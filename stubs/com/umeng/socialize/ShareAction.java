// Stand-in for Umeng share/sign-in (com.umeng.socialize.ShareAction), which is not served. A share
// hands its content to the platform's app; no such app (WeChat, QQ) is installed here, so every
// share is reported as cancelled, on the main thread, after onStart.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private SHARE_MEDIA platform;
    private String text;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        // The platform's app would be started from this activity; there is none here.
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(target);
            if (target == null || (text == null && media == null)) {
                listener.onError(target, new IllegalArgumentException("nothing to share, or no platform"));
            } else {
                listener.onCancel(target);
            }
        });
    }
}
