/*
 * Builds and sends shares to Qzone, QQ, WeChat and WeChat Moments through the Umeng ShareAction
 * API, and copies share links to the clipboard. The shares are web link cards, images and a WeChat
 * mini program card. Each public entry point first checks LoginPrefs. When the customer id is
 * empty or isRemembered() is true, it opens LoginNewActivity for a result instead of sharing. Link
 * shares first pass the URL through appendUserCode so the current customer id travels as userCode,
 * then fill the title, thumbnail and description with fallbacks before calling share(). Every
 * ShareAction reports to the one shareListener, which shows a toast and forwards the outcome to
 * the optional ShareListener, while Qzone links whose image source contains downloadImg are first
 * downloaded on a worker thread and finished through handler.
 */
package com.oblelin.parking.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Map;

/**
 * Holds one activity for its whole life, and every UMImage, Intent, toast and ShareAction is built
 * against it, so an instance is tied to that activity.
 */
public class ShareHelper {

    private BaseActivity activity;
    /**
     * Optional outcome callback; it may be null, and each use checks for that before calling it.
     */
    private ShareListener listener;

    /**
     * Handed unchanged as the third argument of each ShareListener callback.
     */
    private String shareTag;

    public ShareHelper(BaseActivity activity) {
        this.activity = activity;
    }


    /**
     * Posts a link card to Qzone with no login check or userCode step of its own; its callers have
     * already done both. The title falls back to the default when null or empty, but the
     * description falls back only when content is exactly empty, so a null content stays null.
     */
    private void postWebToQzone(final String appUrl,
                                String tit, String source,
                                String content) {
        UMWeb web = new UMWeb(appUrl);
        if (TextUtils.isEmpty(tit)) {
            web.setTitle("示例应用");
        } else {
            web.setTitle(tit);
        }
        if ("".equals(source)) {
            web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
        } else {
            if ("1".equals(source)) {
                web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
            } else {
                web.setThumb(new UMImage(activity, source));
            }
        }
        if ("".equals(content)) {
            web.setDescription("示例应用");
        } else {
            web.setDescription(content);
        }
        // The outcome arrives later through shareListener rather than as a return value.
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Downloads the thumbnail on a new thread so that the blocking future.get() stays off the
     * caller's thread. It then posts a Message to handler carrying url, title, imgUrl and
     * description in a Bundle. what 1 adds the cached file path; what 2 means there is no usable
     * file, and handler shares with the original image address instead.
     */
    private void downloadAndShareWeb(final String appUrl,
                                     final String tit, final String source,
                                     final String content) {
        // Built here and filled on the worker thread; each path through run() ends by sending it
        // to handler.
        final Message msg = new Message();
        msg.what = 1;

        final Bundle bundle = new Bundle();
        bundle.putString("url", appUrl);
        bundle.putString("title", tit);
        bundle.putString("imgUrl", source);
        bundle.putString("description", content);


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Glide's downloadOnly at SIZE_ORIGINAL fetches the source into a cached file
                    // without resizing. get() blocks this worker thread until the file is ready or
                    // the load fails, and a failure surfaces as an exception caught below.
                    FutureTarget<File> future = Glide.with(activity)
                            .load(source)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    File cacheFile = future.get();
                    String path = cacheFile.getPath();
                    // An empty path is treated the same as a failed download.
                    if (!TextUtils.isEmpty(path)) {
                        msg.what = 1;
                        bundle.putString("path", path);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 2;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 2;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }


    /**
     * Created in a field initializer, so the no-argument Handler binds to the looper of the thread
     * that constructs this helper. downloadAndShareWeb relies on this to return to that thread
     * before building shares and showing toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String path = msg.getData().getString("path");
                    String appUrl = msg.getData().getString("url");
                    String tit = msg.getData().getString("title");
                    String source = msg.getData().getString("imgUrl");
                    String content = msg.getData().getString("description");

                    // Decoding can still fail even when a file exists; a null bitmap falls back to
                    // the URL thumbnail instead of dropping the share.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        // postBitmapWebToQzone runs the login gate again and rejects an empty URL
                        // before posting.
                        postBitmapWebToQzone(appUrl, tit, bitmap, content);
                    } else {
                        postWebToQzone(appUrl, tit, source, content);
                    }
                    break;
                // The download failed or gave no path, so the share uses the image address as
                // given.
                case 2:
                    String _appUrl = msg.getData().getString("url");
                    String _tit = msg.getData().getString("title");
                    String _source = msg.getData().getString("imgUrl");
                    String _content = msg.getData().getString("description");
                    postWebToQzone(_appUrl, _tit, _source, _content);
                    break;
            }
            // Handler's default handleMessage does nothing, so any other what value is simply
            // ignored.
            super.handleMessage(msg);
        }
    };

    /**
     * Shares a ready bitmap as an image post with a text caption. A null bitmap shows the failure
     * toast and sends nothing, and an empty or null title falls back to the default caption.
     */
    public void shareImageToQzone(String path, String title, Bitmap bitmap) {
        // Login gate used by every public share and copy method: an empty customer id, or
        // isRemembered() returning true, starts LoginNewActivity with extra code 1 and request
        // code 1000. Nothing is shared on that call, and the result goes back to the helper's
        // activity.
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            if (bitmap == null) {
                ToastUtils.show(activity, "分享失败");
            } else {
                UMImage image = new UMImage(activity, bitmap);
                if (TextUtils.isEmpty(title)) {
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .withText("示例应用")
                            .withMedia(image)
                            .setCallback(shareListener)
                            .share();
                } else {
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .withText(title)
                            .withMedia(image)
                            .setCallback(shareListener)
                            .share();
                }
            }
        }

    }

    /**
     * Same flow and fallbacks as shareImageToQzone, with SHARE_MEDIA.WEIXIN_CIRCLE as the target.
     */
    public void shareImageToWeixinCircle(String path, String title, Bitmap bitmap) {

        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            if (bitmap == null) {
                ToastUtils.show(activity, "分享失败");
            } else {
                UMImage image = new UMImage(activity, bitmap);
                if (TextUtils.isEmpty(title)) {
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText("示例应用")
                            .withMedia(image)
                            .setCallback(shareListener)
                            .share();
                } else {
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText(title)
                            .withMedia(image)
                            .setCallback(shareListener)
                            .share();
                }
            }
        }
    }

    /**
     * Same flow as the other image shares, aimed at SHARE_MEDIA.WEIXIN.
     */
    public void shareImageToWeixin(String path, String title, Bitmap bitmap) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            if (bitmap == null) {
                ToastUtils.show(activity, "分享失败");
            } else {
                UMImage image = new UMImage(activity, bitmap);
                // Among the image shares, only this one gives the image a thumbnail, and it is
                // made from the same bitmap.
                image.setThumb(new UMImage(activity, bitmap));
                if (TextUtils.isEmpty(title)) {
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText("示例应用")
                            .withMedia(image)
                            .setCallback(shareListener)
                            .share();
                } else {
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText(title)
                            .withMedia(image)
                            .setCallback(shareListener)
                            .share();
                }
            }
        }
    }

    /**
     * The single callback for every ShareAction built here, so all platforms show the same toasts
     * and reach the ShareListener in the same way.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {//分享成功
            ToastUtils.show(activity, " 分享成功啦");
            if (listener != null) {
                listener.onShareResult(true, share_media, shareTag);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.show(activity, "分享失败");
            if (listener != null) {
                listener.onShareResult(false, share_media, shareTag);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.show(activity, " 分享取消啦");
            if (listener != null) {
                listener.onShareResult(false, share_media, shareTag);
            }
        }
    };

    /**
     * isSuccess is true only when it comes from onResult; shareType names the platform the SDK
     * reported.
     */
    public interface ShareListener {
        void onShareResult(boolean isSuccess, SHARE_MEDIA shareType, String shareTag);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the link with userCode added, behind the same login gate. appendUserCode returns an
     * empty value only for an empty or null input URL, and that case shows the copy failure toast.
     */
    public void copyShareUrl(String appUrl) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            String shareUrl = appendUserCode(appUrl);
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtils.show(activity, "复制失败");
            } else {
                copyText(shareUrl, activity);
                ToastUtils.show(activity, "复制成功");
            }
        }
    }

    /**
     * Shares a bitmap to QQ, following the same null-bitmap and caption rules as
     * shareImageToQzone.
     */
    public void shareImageToQq(String url, String title, Bitmap bitmap) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            if (bitmap == null) {
                ToastUtils.show(activity, "分享失败");
            } else {
                UMImage image = new UMImage(activity, bitmap);
                if (TextUtils.isEmpty(title)) {
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .withText("示例应用")
                            .withMedia(image)
                            .setCallback(shareListener)
                            .share();
                } else {
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .withText(title)
                            .withMedia(image)
                            .setCallback(shareListener)
                            .share();
                }
            }
        }
    }

    /**
     * Like postWebToQzone, except that the thumbnail is always the drawable resource res, so no
     * image address or download is involved.
     */
    private void postWebResToQzone(final String appUrl,
                                   String tit, int res,
                                   String content) {
        UMWeb web = new UMWeb(appUrl);
        if (TextUtils.isEmpty(tit)) {
            web.setTitle("示例应用");
        } else {
            web.setTitle(tit);
        }
        web.setThumb(new UMImage(activity, res));
        if ("".equals(content)) {
            web.setDescription("示例应用");
        } else {
            web.setDescription(content);
        }
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }


    /**
     * Qzone link share that adds userCode, then either posts directly or, when source contains
     * downloadImg, downloads the image first and posts from handler with a bitmap thumbnail.
     * Unlike the WeChat link shares, it adds no platform parameter. source must be non-null,
     * because contains is called on it.
     */
    public void shareWebToQzone(String appUrl,
                                String tit, String source,
                                String content) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            String shareUrl = appendUserCode(appUrl);
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtils.show(activity, "分享失败");
            } else {
                // The downloadImg marker picks the download path; the download result changes only
                // the thumbnail, never the link.
                if (source.contains("downloadImg")) {
                    downloadAndShareWeb(shareUrl, tit, source, content);
                } else {
                    postWebToQzone(shareUrl, tit, source, content);
                }
            }
        }
    }

    /**
     * WeChat Moments link share. It uses the same title, thumbnail and description rules as
     * postWebToQzone, plus a platform=wechat parameter on the link.
     */
    public void shareWebToWeixinCircle(String appUrl, String tit, String source, String content) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            String shareUrl = appendUserCode(appUrl);
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtils.show(activity, "分享失败");
            } else {
                shareUrl = shareUrl + "&platform=wechat";
                UMWeb web = new UMWeb(shareUrl);
                if (TextUtils.isEmpty(tit)) {
                    web.setTitle("示例应用");
                } else {
                    web.setTitle(tit);
                }
                if ("".equals(source)) {
                    web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                } else {
                    if ("1".equals(source)) {
                        web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                    } else {
                        web.setThumb(new UMImage(activity, source));
                    }
                }
                if ("".equals(content)) {
                    web.setDescription("示例应用");
                } else {
                    web.setDescription(content);
                }
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }

        }
    }

    /**
     * Same as shareWebToWeixinCircle, but sent to SHARE_MEDIA.WEIXIN.
     */
    public void shareWebToWeixin(String appUrl, String tit, String source, String content) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            String shareUrl = appendUserCode(appUrl);
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtils.show(activity, "分享失败");
            } else {
                shareUrl = shareUrl + "&platform=wechat";
                UMWeb web = new UMWeb(shareUrl);
                if (TextUtils.isEmpty(tit)) {
                    web.setTitle("示例应用");
                } else {
                    web.setTitle(tit);
                }
                if ("".equals(source)) {
                    web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                } else {
                    if ("1".equals(source)) {
                        web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                    } else {
                        web.setThumb(new UMImage(activity, source));
                    }
                }
                if ("".equals(content)) {
                    web.setDescription("示例应用");
                } else {
                    web.setDescription(content);
                }
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }

        }
    }


    /**
     * Qzone link share with a resource thumbnail; after the login gate and the userCode step, it
     * delegates to postWebResToQzone.
     */
    public void shareWebResToQzone(String appUrl, String tit, int res, String content) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            String shareUrl = appendUserCode(appUrl);
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtils.show(activity, "分享失败");
            } else {
                postWebResToQzone(shareUrl, tit, res, content);
            }
        }
    }

    /**
     * Reached only from handler after a download. It repeats the login gate and treats an empty
     * URL as a failure. A null bitmap would fall back to the launcher icon, although handler calls
     * this only with a decoded non-null bitmap.
     */
    private void postBitmapWebToQzone(final String appUrl,
                                      String tit, Bitmap source,
                                      String content) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            if (TextUtils.isEmpty(appUrl)) {
                ToastUtils.show(activity, "分享失败");
            } else {
                UMWeb web = new UMWeb(appUrl);
                if (TextUtils.isEmpty(tit)) {
                    web.setTitle("示例应用");
                } else {
                    web.setTitle(tit);
                }
                if (source == null) {
                    web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                } else {
                    web.setThumb(new UMImage(activity, source));
                }
                if ("".equals(content)) {
                    web.setDescription("示例应用");
                } else {
                    web.setDescription(content);
                }
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        }
    }

    // Makes sure the share URL carries the current user's code.
    private String appendUserCode(String url) {
        // A null or empty input comes back unchanged, and every caller treats that as a failure.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // UrlParams.parse supplies the query as a map; null or empty means no parameters were
        // found, so userCode becomes the first parameter.
        Map<String, String> maps = UrlParams.parse(url);
        if (maps == null || maps.size() == 0) {
            if (url.endsWith("?")) {
                url += "userCode=" + LoginPrefs.getInstance(activity).getCustId();
            } else {
                url += "?userCode=" + LoginPrefs.getInstance(activity).getCustId();
            }
        } else {
            boolean append = false;
            boolean dropRequestKey = false;
            // An existing userCode is kept only when it is non-empty and starts with YH. Otherwise
            // it is overwritten with the customer id and the URL must be rebuilt; for example,
            // userCode=abc becomes userCode=ID, while userCode=YH9 is left alone.
            for (String key : maps.keySet()) {
                if ("userCode".equals(key)) {
                    if (TextUtils.isEmpty(maps.get(key)) || !maps.get(key).startsWith("YH")) {
                        maps.put(key, LoginPrefs.getInstance(activity).getCustId());
                        append = true;
                    }
                }
                // An openType key marks strRequestKey for removal from the map.
                if ("openType".equals(key)) {
                    dropRequestKey = true;
                }

            }
            // The removal shows in the result only when append is also true; otherwise the
            // original url string is kept as it was.
            if (dropRequestKey) {
                maps.remove("strRequestKey");
            }

            if (append) {
                // The URL is rebuilt from UrlParams.strip(url) by appending every remaining map
                // entry in the map's iteration order. It uses ? before the first parameter when
                // the stripped URL has none, and & after that, with values written as stored.
                url = UrlParams.strip(url);
                for (String key : maps.keySet()) {
                    if (url.contains("?")) {
                        url += "&" + key + "=" + maps.get(key);
                    } else {
                        url += "?" + key + "=" + maps.get(key);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(url)
                && !url.contains("userCode")) {
            url += "&userCode=" + LoginPrefs.getInstance(activity).getCustId();
        }
        return url;
    }


    /**
     * WeChat Moments link share with a resource thumbnail and the platform=wechat parameter.
     */
    public void shareWebResToWeixinCircle(String appUrl, String tit, int res, String content) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            String shareUrl = appendUserCode(appUrl);
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtils.show(activity, "分享失败");
            } else {
                shareUrl = shareUrl + "&platform=wechat";
                UMWeb web = new UMWeb(shareUrl);
                if (TextUtils.isEmpty(tit)) {
                    web.setTitle("示例应用");
                } else {
                    web.setTitle(tit);
                }
                web.setThumb(new UMImage(activity, res));
                if ("".equals(content)) {
                    web.setDescription("示例应用");
                } else {
                    web.setDescription(content);
                }
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        }
    }

    /**
     * Same as shareWebResToWeixinCircle, but sent to SHARE_MEDIA.WEIXIN.
     */
    public void shareWebResToWeixin(String appUrl, String tit, int res, String content) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            String shareUrl = appendUserCode(appUrl);
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtils.show(activity, "分享失败");
            } else {
                shareUrl = shareUrl + "&platform=wechat";
                UMWeb web = new UMWeb(shareUrl);
                if (TextUtils.isEmpty(tit)) {
                    web.setTitle("示例应用");
                } else {
                    web.setTitle(tit);
                }
                web.setThumb(new UMImage(activity, res));
                if ("".equals(content)) {
                    web.setDescription("示例应用");
                } else {
                    web.setDescription(content);
                }
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        }
    }


    /**
     * QQ link share using the same thumbnail, title and description fallbacks as postWebToQzone;
     * like Qzone, it adds no platform parameter.
     */
    public void shareWebToQq(String appUrl, String tit, String source, String content) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            String shareUrl = appendUserCode(appUrl);
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtils.show(activity, "分享失败");
            } else {
                UMWeb web = new UMWeb(shareUrl);
                if (TextUtils.isEmpty(tit)) {
                    web.setTitle("示例应用");
                } else {
                    web.setTitle(tit);
                }
                if ("".equals(source)) {
                    web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                } else {
                    if ("1".equals(source)) {
                        web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                    } else {
                        web.setThumb(new UMImage(activity, source));
                    }
                }
                if ("".equals(content)) {
                    web.setDescription("示例应用");
                } else {
                    web.setDescription(content);
                }
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withMedia(web)
                        .share();
            }

        }
    }

    /**
     * QQ link share whose thumbnail is the drawable resource res.
     */
    public void shareWebResToQq(String appUrl, String tit, int res, String content) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            String shareUrl = appendUserCode(appUrl);
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtils.show(activity, "分享失败");
            } else {
                UMWeb web = new UMWeb(shareUrl);
                if (TextUtils.isEmpty(tit)) {
                    web.setTitle("示例应用");
                } else {
                    web.setTitle(tit);
                }
                web.setThumb(new UMImage(activity, res));
                if ("".equals(content)) {
                    web.setDescription("示例应用");
                } else {
                    web.setDescription(content);
                }
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withMedia(web)
                        .share();
            }

        }
    }


    /**
     * Shares a WeChat mini program card. url, with userCode and platform=wechat added, goes to
     * UMMin, while userName and the built path select the mini program page. The thumbnail, title
     * and description follow the same fallbacks as the link shares.
     */
    public void shareMiniProgram(String url,
                                 String title,
                                 String source,
                                 String content,
                                 String userName,
                                 String path,
                                 String urlSuffix) {
        if (TextUtils.isEmpty(LoginPrefs.getInstance(activity).getCustId())
                || LoginPrefs.getInstance(activity).isRemembered()) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            intent.putExtra("code", 1);
            activity.startActivityForResult(intent, 1000);
        } else {
            String shareUrl = appendUserCode(url);
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtils.show(activity, "分享失败");
            } else {
                shareUrl = shareUrl + "&platform=wechat";
                UMMin umMin = new UMMin(shareUrl);
                if ("".equals(source)) {
                    umMin.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                } else {
                    if ("1".equals(source)) {
                        umMin.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                    } else {
                        umMin.setThumb(new UMImage(activity, source));
                    }
                }

                if (TextUtils.isEmpty(title)) {
                    umMin.setTitle("示例应用");
                } else {
                    umMin.setTitle(title);
                }
                if ("".equals(content)) {
                    umMin.setDescription("示例应用");
                } else {
                    umMin.setDescription(content);
                }
                // The page path carries scene data: with path pages/index, customer id u1, time
                // 123 and suffix x, it becomes pages/index?scene=userCode:u1#shareTime:123#x. The
                // time is read at share time, so each share gets a new value, and a null path or
                // suffix is written as the text null by string concatenation.
                umMin.setPath(path + "?scene=userCode:" + LoginPrefs.getInstance(activity).getCustId()
                        + "#shareTime:" + System.currentTimeMillis() + "#" + urlSuffix);
                umMin.setUserName(userName);
                new ShareAction(activity)
                        .withMedia(umMin)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
            }

        }
    }

    /**
     * Writes the trimmed text to the clipboard obtained from context; empty or null text instead
     * shows the copy failure toast through activity. The success toast is shown by copyShareUrl,
     * not here.
     */
    public void copyText(String text, Context context) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(activity, "复制失败");
        } else {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text.trim());
        }
    }


}
