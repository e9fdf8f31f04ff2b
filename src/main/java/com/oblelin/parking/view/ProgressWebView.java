/*
 * Wraps the Tencent X5 WebView so the hosting Activity can handle page events. The constructor
 * installs the inner ChromeClient and a download listener. ChromeClient passes file-chooser
 * requests and page titles to listeners registered through setOpenFileChooserCallBack and
 * setOnTitleListener. It shows HTML5 full-screen views by adding a black container on top of the
 * Activity's decor view, and hideCustomView removes it again. onTouchEvent, once armed by
 * preventParentTouchEvent, stops parent views from intercepting drag moves until the gesture ends.
 * The Context passed in must be an Activity, because the full-screen, status bar and orientation
 * code casts it.
 */
package com.oblelin.parking.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.oblelin.parking.util.FileNameUtil;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 自定义WebView ,实现文件上传功能
 */
public class ProgressWebView extends WebView {
    /**
     * Kept for the download intent and cast to Activity by the full-screen, status bar and
     * orientation code, so those paths fail unless it is an Activity.
     */
    private Context context;
    /**
     * One shared MATCH_PARENT parameter object, used both for the full-screen container in the
     * decor view and for the page's view inside it.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Stays null until setOnTitleListener is called; while it is null, received titles are
     * dropped.
     */
    private TitleListener titleListener;

    /**
     * 从WebView页面监听标题接口
     */
    public interface TitleListener {
        /**
         * Receives each page title that passes the filter in onReceivedTitle.
         */
        void setTile(String title);
    }

    /**
     * Stays null until setOpenFileChooserCallBack is called; while it is null, chooser requests
     * reach no one.
     */
    private FileChooserListener fileChooserListener;

    /**
     * 监听WebView，打开手机文件管理器请求回调
     */
    public interface FileChooserListener {

        /**
         * Used by both openFileChooser overloads; acceptType is "" when the one-argument overload
         * is used.
         */
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        /**
         * Used by onShowFileChooser; the callback takes an array of URIs.
         */
        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback);
    }


    /**
     * Set only while a full-screen view is showing, and cleared by hideCustomView;
     * onShowCustomView uses it to refuse a second view, and hideCustomView returns early when it
     * is null.
     */
    public View customView;
    private FrameLayout fullscreenContainer;
    /**
     * Stored by onShowCustomView so that hideCustomView can tell the page that the full-screen
     * view has closed.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Lasts one gesture: preventParentTouchEvent sets it, and onTouchEvent clears it on UP or
     * CANCEL.
     */
    private boolean parentTouchBlocked;


    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // ChromeClient is an inner class, so it reads and writes this view's listener and
        // full-screen fields directly.
        setWebChromeClient(new ChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String contentDisposition, String s2, long l) {
                if (url == null || !(url.startsWith("http://")) && !(url.startsWith("https://"))) {
                    return;
                }
                String fileName = "";
                if (!TextUtils.isEmpty(contentDisposition)) {
                    String[] arr = contentDisposition.split(";");
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i].contains("fileName")) {
                            String[] arrFileName = arr[i].split("=");
                            if (arrFileName.length > 1) {
                                fileName = arrFileName[1];
                            }
                            break;
                        }
                    }
                } else {
                    FileNameUtil.getFileName(url);
                }
                // The URL is not downloaded here; it is opened with an ACTION_VIEW intent started
                // from the stored context.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }
        });
    }


    /**
     * Adds nothing to the inherited behaviour.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 创建全屏容器视窗
     */
    static class FullscreenContainer extends FrameLayout {
        /**
         * Black backdrop that holds a page's full-screen view above the Activity's content.
         */
        public FullscreenContainer(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Consumes every touch that reaches it, so taps on the full-screen area never pass through
         * to the views beneath it in the decor view.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Undoes onShowCustomView in order: it shows the status bar, takes the container out of the
     * decor view, clears the fields, tells the page through its callback, then makes the WebView
     * visible. Orientation is reset only by onHideCustomView.
     */
    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);

        FrameLayout decor = (FrameLayout) ((Activity) context).getWindow().getDecorView();
        decor.removeView(fullscreenContainer);

        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        ProgressWebView.this.setVisibility(View.VISIBLE);
    }

    /**
     * 沉浸式状态栏处理
     */
    private void setStatusBarVisibility(boolean visible) {
        // setFlags changes only the bits in the mask, so 0 clears FLAG_FULLSCREEN and shows the
        // status bar, while FLAG_FULLSCREEN sets it and hides the bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity) context).getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * 播放的webView
     */
    public class ChromeClient extends WebChromeClient {


        /**
         * A request that arrives while a view is already showing is dismissed at once through its
         * own callback. Otherwise the view is wrapped in a new FullscreenContainer on the decor
         * view, the status bar is hidden, the callback is kept, and landscape is forced.
         */
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            Window window = ((Activity) context).getWindow();
            View decorView = window.getDecorView();
            FrameLayout decor = (FrameLayout) ((Activity) context).getWindow().getDecorView();
            fullscreenContainer = new FullscreenContainer((Activity) context);
            fullscreenContainer.addView(view, FULL_SCREEN_PARAMS);
            decor.addView(fullscreenContainer, FULL_SCREEN_PARAMS);
            // Recorded so that hideCustomView knows a view is showing.
            customView = view;
            setStatusBarVisibility(false);
            customViewCallback = callback;

            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // Portrait is forced after hiding, whatever the orientation was before the view was
            // shown.
            hideCustomView();
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        @Override
        public View getVideoLoadingProgressView() {
            // Full-size empty frame, since -1 is MATCH_PARENT, returned while video loads.
            FrameLayout frameLayout = new FrameLayout((Activity) context);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            return frameLayout;
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returns true whether or not a listener is set, so the request is reported as handled
            // even when nothing receives filePathCallback.
            if (fileChooserListener != null) {
                fileChooserListener.showFileChooserCallBack(filePathCallback);
            }
            return true;
        }


        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            // The capture argument is dropped; both openFileChooser overloads route through
            // dispatchFileChooser.
            dispatchFileChooser(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            dispatchFileChooser(uploadMsg, "");
        }

        public void dispatchFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (fileChooserListener != null) {
                fileChooserListener.openFileChooserCallBack(uploadMsg, acceptType);
            }
        }


        @Override
        public void onReceivedTitle(WebView webView, String activityTitle) {
            super.onReceivedTitle(webView, activityTitle);
            // A title containing a slash is not passed on. For example, "Parking" reaches the
            // listener but "a/b" does not; null titles are skipped too.
            if (titleListener != null && activityTitle != null && !activityTitle.contains("/"))
                titleListener.setTile(activityTitle);
        }
    }

    /**
     * 设置标题回调
     *
     * @param titleListener
     */
    public void setOnTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * 设置选择文件回调
     *
     * @param fileChooserListener
     */
    public void setOpenFileChooserCallBack(FileChooserListener fileChooserListener) {
        this.fileChooserListener = fileChooserListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // super runs first, so the WebView always handles the event. When armed, MOVE asks the
        // parents not to intercept and reports the event as consumed. UP and CANCEL lift that
        // request and disarm. DOWN and other actions return super's result.
        boolean flag = super.onTouchEvent(evt);
        if (parentTouchBlocked) {
            switch (evt.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    requestDisallowInterceptTouchEvent(false);
                    parentTouchBlocked = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                default:
                    break;
            }
        }
        return flag;
    }

    public void preventParentTouchEvent() {
        // Takes effect from the next MOVE event that onTouchEvent sees and lasts until UP or
        // CANCEL.
        this.parentTouchBlocked = true;
    }
}
