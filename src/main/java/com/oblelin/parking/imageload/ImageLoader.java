/*
 * Wraps Glide request chains behind overloaded load methods that differ only in what hosts the
 * request: a Context, Activity, FragmentActivity or Fragment. Each URL overload first picks a
 * host, switching to the application context when it is not on the main thread. It then builds one
 * of three chains: a transformed bitmap, a GIF chosen by file extension, or a plain image. All
 * three chains use SOURCE disk caching and use defaultImgResId as both placeholder and error
 * image. The listener variants also insert a RequestListener. Two further overloads load a
 * drawable resource, or download a file and show it by URI.
 */
package com.oblelin.parking.imageload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.util.Util;
import com.oblelin.parking.util.FileNameUtil;

import java.io.File;

/**
 * 圖片載入工具類
 * 對圖片的加載做了封裝，簡化Glide的常用參數
 */

public class ImageLoader {
    /**
     * The single shared loader, filled lazily by getInstance; being public, it can also be read or
     * replaced directly.
     */
    public static ImageLoader instance;

    /**
     * Creates the loader on the first call and returns that same object on every later call while
     * the field stays set.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    //Context
    public void load(Context context, String url, ImageView img, int defaultImgResId, Transformation<Bitmap> transformation) {
        if (url == null && "".equals(url)) {
            return;
        }

        // When Util.isOnMainThread() is false, the application context replaces the given one, so the request
        // does not hold the caller's own context.
        if (!Util.isOnMainThread()) {
            context = context.getApplicationContext();
        }

        // Any exception thrown while Glide builds or starts the request is printed and dropped, so
        // the caller gets no error signal from load.
        try {
            // A transformation takes precedence over the extension check. A transformed GIF URL
            // never takes the .asGif() chain.
            if (transformation != null) {
                // DiskCacheStrategy.SOURCE stores the original downloaded data rather than the
                // transformed result, so loading the same URL with another transformation can
                // reuse the cached download. dontAnimate() comes after crossFade(500) and replaces
                // its animation setting on the Glide builder.
                Glide.with(context).load(url).bitmapTransform(transformation).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
            } else {
                // The extension from FileNameUtil.getExtension is compared ignoring case, so
                // "a.GIF" and "a.gif" both take the GIF chain; a null extension simply fails
                // equalsIgnoreCase and falls through to the plain chain.
                String ext = FileNameUtil.getExtension(url);
                if ("gif".equalsIgnoreCase(ext)) {
                    // The GIF chain adds .asGif(), leaves out .crossFade(500), and calls .error() before .dontAnimate(). The
                    // other chains use the reverse order.
                    Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).error(defaultImgResId).dontAnimate().into(img);
                } else {
                    // Plain chain for every non-GIF extension, including URLs with no extension at
                    // all.
                    Glide.with(context).load(url).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same three-way choice as the first Context overload, with requestOptions as a raw
     * RequestListener. In the transformed and plain chains it is attached straight after
     * load(url). In the GIF chain it is attached after .asGif(), so it listens to the GIF-typed
     * request.
     */
    public void load(Context context, String url, ImageView img, int defaultImgResId, Transformation<Bitmap> transformation, com.bumptech.glide.request.RequestListener requestOptions) {
        if (url == null && "".equals(url)) {
            return;
        }

        if (!Util.isOnMainThread()) {
            context = context.getApplicationContext();
        }

        try {
            if (transformation != null) {
                Glide.with(context).load(url).listener(requestOptions).bitmapTransform(transformation).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
            } else {
                // The extension check runs only when transformation is null, exactly as in the
                // overload without a listener.
                String ext = FileNameUtil.getExtension(url);
                if ("gif".equalsIgnoreCase(ext)) {
                    Glide.with(context).load(url).asGif().listener(requestOptions).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).error(defaultImgResId).dontAnimate().into(img);
                } else {
                    Glide.with(context).load(url).listener(requestOptions).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // activity
    public void load(Activity activity, String url, ImageView img, int defaultImgResId, Transformation<Bitmap> transformation) {
        if (url == null && "".equals(url)) {
            return;
        }

        // Because the variable is declared as Context, every Glide.with call below binds at
        // compile time to Glide.with(Context), even though it receives the Activity itself on the
        // main thread.
        Context context = activity;
        if (!Util.isOnMainThread()) {
            context = activity.getApplicationContext();
        }

        try {
            if (transformation != null) {
                Glide.with(context).load(url).bitmapTransform(transformation).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
            } else {
                String ext = FileNameUtil.getExtension(url);
                if ("gif".equalsIgnoreCase(ext)) {
                    Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).error(defaultImgResId).dontAnimate().into(img);
                } else {
                    Glide.with(context).load(url).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This behaves like the activity overload above, with requestOptions applied right after the
     * URL or after .asGif().
     */
    public void load(Activity activity, String url, ImageView img, int defaultImgResId, Transformation<Bitmap> transformation, com.bumptech.glide.request.RequestListener requestOptions) {
        // The checks and context choice match the overload above; only the listener insertion
        // differs.
        if (url == null && "".equals(url)) {
            return;
        }

        Context context = activity;
        if (!Util.isOnMainThread()) {
            context = activity.getApplicationContext();
        }

        try {
            if (transformation != null) {
                Glide.with(context).load(url).listener(requestOptions).bitmapTransform(transformation).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
            } else {
                String ext = FileNameUtil.getExtension(url);
                if ("gif".equalsIgnoreCase(ext)) {
                    Glide.with(context).load(url).asGif().listener(requestOptions).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).error(defaultImgResId).dontAnimate().into(img);
                } else {
                    Glide.with(context).load(url).listener(requestOptions).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // FragmentActivity
    public void load(FragmentActivity fragmentActivity, String url, ImageView img, int defaultImgResId, Transformation<Bitmap> transformation) {

        if (url == null && "".equals(url)) {
            return;
        }

        // Declared as Context, so Glide.with(Context) is the overload chosen at compile time for
        // the activity on the main thread and for its application context elsewhere.
        Context context = fragmentActivity;
        if (!Util.isOnMainThread()) {
            context = fragmentActivity.getApplicationContext();
        }

        try {
            if (transformation != null) {
                Glide.with(context).load(url).bitmapTransform(transformation).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
            } else {
                String ext = FileNameUtil.getExtension(url);
                if ("gif".equalsIgnoreCase(ext)) {
                    Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).error(defaultImgResId).dontAnimate().into(img);
                } else {
                    Glide.with(context).load(url).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FragmentActivity variant with a listener, attached after load(url) or after .asGif() as in
     * the other listener overloads.
     */
    public void load(FragmentActivity fragmentActivity, String url, ImageView img, int defaultImgResId, Transformation<Bitmap> transformation, com.bumptech.glide.request.RequestListener requestOptions) {
        if (url == null && "".equals(url)) {
            return;
        }

        Context context = fragmentActivity;
        if (!Util.isOnMainThread()) {
            context = fragmentActivity.getApplicationContext();
        }

        try {
            if (transformation != null) {
                Glide.with(context).load(url).listener(requestOptions).bitmapTransform(transformation).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
            } else {
                String ext = FileNameUtil.getExtension(url);
                if ("gif".equalsIgnoreCase(ext)) {
                    Glide.with(context).load(url).asGif().listener(requestOptions).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).error(defaultImgResId).dontAnimate().into(img);
                } else {
                    Glide.with(context).load(url).listener(requestOptions).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // fragment
    public void load(Fragment fragment, String url, ImageView img, int defaultImgResId, Transformation<Bitmap> transformation) {
        if (url == null && "".equals(url)) {
            return;
        }

        // When Util.isOnMainThread() is true, the fragment itself is handed to Glide.with. Otherwise the
        // application context is reached through getActivity().
        if (Util.isOnMainThread()) {
            // Main-thread path: Glide.with(fragment) makes the fragment the host of the request.
            try {
                if (transformation != null) {
                    Glide.with(fragment).load(url).bitmapTransform(transformation).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
                } else {
                    String ext = FileNameUtil.getExtension(url);
                    if ("gif".equalsIgnoreCase(ext)) {
                        Glide.with(fragment).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).error(defaultImgResId).dontAnimate().into(img);
                    } else {
                        Glide.with(fragment).load(url).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The early return keeps the application-context chains below for calls made off the
            // main thread only.
            return;
        }

        try {

            if (transformation != null) {
                // Off the main thread the context comes from
                // fragment.getActivity().getApplicationContext(), so this path depends on the
                // fragment having an activity at call time.
                Glide.with(fragment.getActivity().getApplicationContext())
                        .load(url).bitmapTransform(transformation).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
            } else {
                String ext = FileNameUtil.getExtension(url);
                if ("gif".equalsIgnoreCase(ext)) {
                    Glide.with(fragment.getActivity().getApplicationContext()).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).error(defaultImgResId).dontAnimate().into(img);
                } else {
                    Glide.with(fragment.getActivity().getApplicationContext()).load(url).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fragment variant with a listener: the same main-thread split, with requestOptions inserted
     * at the same points as the other listener overloads.
     */
    public void load(Fragment fragment, String url, ImageView img, int defaultImgResId, Transformation<Bitmap> transformation, com.bumptech.glide.request.RequestListener requestOptions) {
        if (url == null && "".equals(url)) {
            return;
        }

        if (Util.isOnMainThread()) {
            try {
                if (transformation != null) {
                    Glide.with(fragment).load(url).listener(requestOptions).bitmapTransform(transformation).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
                } else {
                    String ext = FileNameUtil.getExtension(url);
                    if ("gif".equalsIgnoreCase(ext)) {
                        Glide.with(fragment).load(url).asGif().listener(requestOptions).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).error(defaultImgResId).dontAnimate().into(img);
                    } else {
                        Glide.with(fragment).load(url).listener(requestOptions).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Reached only off the main thread, after the main-thread block has returned.
        try {

            if (transformation != null) {
                Glide.with(fragment.getActivity().getApplicationContext())
                        .load(url).listener(requestOptions).bitmapTransform(transformation).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
            } else {
                String ext = FileNameUtil.getExtension(url);
                if ("gif".equalsIgnoreCase(ext)) {
                    Glide.with(fragment.getActivity().getApplicationContext()).load(url).asGif().listener(requestOptions).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).error(defaultImgResId).dontAnimate().into(img);
                } else {
                    Glide.with(fragment.getActivity().getApplicationContext()).load(url).listener(requestOptions).crossFade(500).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImgResId).dontAnimate().error(defaultImgResId).into(img);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载本地圖片
     */
    public void load(Context context, int resId, ImageView img) {
        // asBitmap() makes Glide decode the resource as a static Bitmap, so an animated resource
        // shows as a single frame. Exceptions are printed and dropped as in the URL overloads.
        try {
            // The given context is used as is, with no Util.isOnMainThread() swap, no placeholder and no
            // extension check.
            Glide.with(context).load(resId).asBitmap().into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 下載圖片文件後顯示，並按尺寸資源限制最大寬高（傳-1不限制）
     */
    public void load(final Context context, String imgPath, final ImageView imageView, int maxWidthResId, int maxHeightResId) {
        // downloadOnly fetches the data into Glide's disk cache and passes the cached File to the
        // SimpleTarget. Only onResourceReady is overridden, so a failed download leaves the view
        // untouched.
        Glide.with(context).load(imgPath).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                // The view is made visible only once the file is ready, so a view hidden
                // beforehand stays hidden until then.
                imageView.setVisibility(View.VISIBLE);
                Uri uri;
                // From API 24 a content URI is built with FileProvider under the given authority.
                // That provider must be declared in the app and cover the cache directory;
                // otherwise getUriForFile throws IllegalArgumentException.
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(context, "com.oblelin.parking.fileProvider", resource);
                } else {
                    uri = Uri.fromFile(resource);
                }
                imageView.setImageURI(uri);
                // Both limits apply only if neither id is -1. For example, a real width dimension
                // with maxHeightResId = -1 sets no limit at all, and adjustViewBounds stays
                // unchanged.
                if (maxHeightResId != -1 && maxWidthResId != -1) {
                    // ImageView honours setMaxWidth and setMaxHeight only when adjustViewBounds is
                    // true, so this must be set for the limits to take effect.
                    imageView.setAdjustViewBounds(true);
                    //設置最大高度
                    imageView.setMaxHeight(context.getResources().getDimensionPixelOffset(maxHeightResId));
                    //設置最大寬度
                    imageView.setMaxWidth(context.getResources().getDimensionPixelOffset(maxWidthResId));
                }
            }
        });
    }

}
